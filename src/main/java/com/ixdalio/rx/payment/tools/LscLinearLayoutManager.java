package com.ixdalio.rx.payment.tools;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list laid out inside the order page's scrolling form.
 */
public class LscLinearLayoutManager extends LinearLayoutManager {

    public LscLinearLayoutManager(Context context) {
        super(context);
    }
}
