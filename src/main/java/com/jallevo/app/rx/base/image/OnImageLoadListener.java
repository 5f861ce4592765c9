package com.jallevo.app.rx.base.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives an image once it has loaded.
 */
public interface OnImageLoadListener {
    void loadSuccess(BitmapDrawable drawable);
}
