/*
 * Keeps at most one modal waiting dialog in a static field, with a message for either awaiting a
 * payment result or awaiting order data. Each show dismisses the previous dialog first. Since the
 * user cannot cancel the dialog, hideWaiting is the only way shown here to close it.
 */
package com.ixdalio.rx.payment.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.ixdalio.rx.payment.R;

public class WaitingDialog {
    private static AlertDialog alertDialog = null;

    public static void showWaitingPay(Context context) {
        hideWaiting();

        showWaiting(context, R.string.payment_label_waiting_pay_result);
    }

    public static void showWaitingOrder(Context context) {
        hideWaiting();

        showWaiting(context, R.string.payment_label_waiting_pay_data);
    }

    private static void showWaiting(Context context, @StringRes int resId) {
        hideWaiting();

        // The earlier dialog is still dismissed when the context is null, but nothing new is
        // shown.
        if (context == null) {
            return;
        }


        View view = View.inflate(context, R.layout.payment_dialog_waiting, null);
        TextView waitingText = view.findViewById(R.id.waiting_text);
        waitingText.setText(resId);

        // Not cancelable, so back presses and outside taps leave it open until hideWaiting runs.
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * Does nothing if no dialog is showing.
     */
    public static void hideWaiting() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
