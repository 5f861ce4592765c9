/*
 * Resets a forgotten password in two server calls. ApiUser.verificationCode checks the typed sms
 * code against the mobile number, and only when that succeeds does ApiUser.resetPassword set the
 * new password. The code itself is requested by a separate button through ApiApp.smsCode, which
 * reuses RegisterActivity's mobile check and listener. The request and the check both send
 * SMS_TYPE. A failure of either call goes through Listener, which hides the loading view and keeps
 * the screen open.
 */
package com.ixdalio.rx.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.utils.ToastUtils;

/**
 * Forgot password: the sms code sent to the mobile number is checked, then the new password is set.
 */
public class VerifyActivity extends BaseActivity {
    /** The sms code type of a password reset. */
    private static final String SMS_TYPE = "reset";

    private EditText mobileEt;
    private EditText smsCodeEt;
    private EditText passwordEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("忘记密码");
        mobileEt = findViewById(R.id.verify_mobile);
        smsCodeEt = findViewById(R.id.verify_sms_code);
        passwordEt = findViewById(R.id.verify_password);
        findViewById(R.id.verify_get_code).setOnClickListener(v -> {
            String mobile = mobileEt.getText().toString().trim();
            if (RegisterActivity.checkMobile(mobileEt, mobile)) {
                // Nothing is requested when checkMobile returns false.
                ApiApp.smsCode(mobile, "", SMS_TYPE, new RegisterActivity.SmsCodeListener(context));
            }
        });
        findViewById(R.id.verify_button).setOnClickListener(v -> verify());
    }

    private void verify() {
        final String mobile = mobileEt.getText().toString().trim();
        String smsCode = smsCodeEt.getText().toString().trim();
        // Because of the trim, leading or trailing spaces typed in the password are never sent.
        final String password = passwordEt.getText().toString().trim();
        // Fields are checked in screen order, and the first bad one gets the error and the focus,
        // so at most one error shows per tap.
        if (!RegisterActivity.checkMobile(mobileEt, mobile)) {
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEt.setError(getString(R.string.sms_code_null_tip));
            smsCodeEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEt.setError(getString(R.string.forgot_password_null_tip));
            passwordEt.requestFocus();
            return;
        }
        // One loading view spans both calls. It is hidden on the final success, or by Listener on
        // a failure of either step.
        showLoading();
        ApiUser.verificationCode(smsCode, mobile, SMS_TYPE, new Listener() {
            @Override
            public void onSuccess() {
                ApiUser.resetPassword(password, mobile, new Listener() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        ToastUtils.showToast(context, R.string.reset_password_success);
                        finish();
                    }
                });
            }
        });
    }

    /** Failures hide the loading view and show the server's message. */
    private abstract class Listener implements Network.OnResponseBaseListener {
        @Override
        public void onFailure(int status, String message) {
            hideLoading();
            ToastUtils.showToast(context, message);
        }

        @Override
        public void onError(String message) {
            hideLoading();
            ToastUtils.showToast(context, message);
        }
    }
}
