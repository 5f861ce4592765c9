/*
 * Collects a card number and an activation code for a plan purchase and submits them as a card
 * payment. The plan id and login name come from the launching intent under KEY_PLAN_ID and
 * KEY_LOGIN_NAME. If either is missing, the screen returns RESULT_CANCELED and closes. Tapping the
 * buy button checks both fields in order and then calls ApiOrder.cardPay. Success returns
 * RESULT_OK to the caller, while failures only show a toast and leave the screen open for another
 * try.
 */
package com.ixdalio.rx.payment.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.order.ApiOrder;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.payment.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivateCardPayActivity extends BaseActivity {

    public static final String KEY_PLAN_ID = "PLAN_ID";
    public static final String KEY_LOGIN_NAME = "LOGIN_NAME";

    private TextInputLayout activateCardView;
    private TextInputLayout activationCodeView;
    private String planId;
    private String loginName;

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_activity_activate_card_pay;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        checkOrderBasicInfo();
        // FLAG_SECURE keeps the entered card number and code out of screenshots and screen
        // recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        activateCardView = findViewById(R.id.payment_card_number);
        activationCodeView = findViewById(R.id.payment_activation_code);
        final Button buyBtn = findViewById(R.id.payment_buy);
        buyBtn.setText(R.string.payment_label_activate_plan);
        buyBtn.setOnClickListener(view -> verifyActivateCard());
        TextView textView = findViewById(R.id.cs_button);
        textView.setOnClickListener(view ->
                Payment.getCustomerServeiceInterface().click("激活卡支付"));
        // The same label is reported to the customer service interface for this page view and for
        // taps on the help button.
        Payment.getCustomerServeiceInterface().page("激活卡支付","","");
    }

    private void checkOrderBasicInfo() {
        loginName = getIntent().getStringExtra(KEY_LOGIN_NAME);
        planId = getIntent().getStringExtra(KEY_PLAN_ID);
        // TextUtils.isEmpty covers both an absent extra (null) and an empty string.
        if (TextUtils.isEmpty(planId)
                || TextUtils.isEmpty(loginName)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The card number is checked first, and the method stops at the first empty field, so the
     * code's error only appears once the number is filled. Each field that passes has its earlier
     * error cleared.
     */
    private void verifyActivateCard() {
        String cardNumberText = getInputText(activateCardView);
        if (TextUtils.isEmpty(cardNumberText)) {
            activateCardView.setError(getString(R.string.payment_label_empty_activate_card_number));
            return;
        } else {
            activateCardView.setError(null);
        }
        String activationCodeText = getInputText(activationCodeView);
        if (TextUtils.isEmpty(activationCodeText)) {
            activationCodeView.setError(getString(R.string.payment_label_empty_activation_code));
            return;
        } else {
            activationCodeView.setError(null);
        }
        // Only onSuccess finishes the activity. onFailure shows the server error code followed by
        // its tips, and onError shows the tips alone.
        ApiOrder.cardPay(loginName, planId, cardNumberText, activationCodeText, new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String tips) {
                Toast.makeText(ActivateCardPayActivity.this,
                        errorCode + " " + tips, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String tips) {
                Toast.makeText(ActivateCardPayActivity.this,
                        tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when the layout holds no EditText, and callers treat that the same as empty
     * input through TextUtils.isEmpty.
     */
    private String getInputText(TextInputLayout inputLayout) {
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }
}
