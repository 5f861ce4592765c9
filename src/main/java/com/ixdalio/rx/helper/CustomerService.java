package com.ixdalio.rx.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.payment.Payment;

/**
 * The app's customer service for the order screens: its consultation page (the one the settings
 * open), told which screen the user came from.
 */
public class CustomerService implements Payment.PaymentCustomerServeiceInterface {
    private final Context context;

    public CustomerService(Context context) {
        this.context = context;
    }

    @Override
    public void click(String link) {
        open(context, link);
    }

    /** The consultation page keeps no trail of the screens seen, so a page visit is not sent. */
    @Override
    public void page(String title, String name, String params) {
    }

    /** Opens the consultation page from {@code from} (any context: a new task when needed). */
    public static void open(Context context, String from) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("Url", Network.INSTANCE.getH5Url() + "/h5/app/consultation.html?from=" + Uri.encode(from));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
