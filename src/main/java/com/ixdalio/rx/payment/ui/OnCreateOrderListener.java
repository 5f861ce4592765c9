package com.ixdalio.rx.payment.ui;

/**
 * Implemented by the screen that hosts the plan order fragments.
 */
public interface OnCreateOrderListener {
    void showTips(String tips);

    void onPaySuccess();
}
