package com.jallevo.app.rx.base.image;

import java.util.ArrayList;

/**
 * Receives the local paths of the images picked in the gallery.
 */
public interface OnImageResultListener {
    void OnImageResult(ArrayList<String> list);
}
