/*
 * Holds the registration form and two helpers that MobileValidActivity also uses: checkMobile,
 * which validates a number and marks the field, and SmsCodeListener, which toasts how the code
 * request ended. The get-code button sends an sms of type SMS_TYPE for a valid number. The
 * register button runs register, which checks number, code and password in that order and then
 * calls ApiUser.signUp. On success the sign-in screen opens and this one closes, so back does not
 * return to the form.
 */
package com.ixdalio.rx.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.Tool;

/**
 * Registers a new account by mobile number: an sms code is sent, then the account is made and the
 * sign-in screen opens.
 */
public class RegisterActivity extends BaseActivity {
    /** The sms code type of a registration. */
    static final String SMS_TYPE = "register";

    private EditText mobileEt;
    private EditText smsCodeEt;
    private EditText passwordEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("注册");
        mobileEt = findViewById(R.id.register_mobile);
        smsCodeEt = findViewById(R.id.register_sms_code);
        passwordEt = findViewById(R.id.register_password);
        findViewById(R.id.register_get_code).setOnClickListener(v -> {
            String mobile = mobileEt.getText().toString().trim();
            if (checkMobile(mobileEt, mobile)) {
                ApiApp.smsCode(mobile, "", SMS_TYPE, new SmsCodeListener(context));
            }
        });
        findViewById(R.id.register_button).setOnClickListener(v -> register());
        findViewById(R.id.register_protocol).setOnClickListener(v -> startActivity(new Intent(context, ProcotolActivity.class)));
    }

    private void register() {
        String mobile = mobileEt.getText().toString().trim();
        String smsCode = smsCodeEt.getText().toString().trim();
        // All three fields are trimmed, so a password with spaces at its ends is sent without
        // them.
        String password = passwordEt.getText().toString().trim();
        // Checks stop at the first bad field: an empty code with an empty password marks only the
        // code field.
        if (!checkMobile(mobileEt, mobile)) {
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
        showLoading();
        ApiUser.signUp(mobile, "", password, smsCode, new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
            @Override
            public void onSuccess(UserModel.UserInfoModel model) {
                hideLoading();
                ToastUtils.showToast(context, R.string.register_success);
                // Finishing after starting LoginActivity removes the form from the back stack.
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }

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
        });
    }

    /** Shows the field error and returns false unless {@code mobile} is a mobile number. */
    static boolean checkMobile(EditText field, String mobile) {
        // An empty number and a malformed one get different tips, then both share the focus
        // request and the false result: '' gets mobile_null_tip, while a number
        // Tool.isMobileNumber rejects gets mobile_illegal_tip.
        if (TextUtils.isEmpty(mobile)) {
            field.setError(field.getContext().getString(R.string.mobile_null_tip));
        } else if (!Tool.isMobileNumber(mobile)) {
            field.setError(field.getContext().getString(R.string.mobile_illegal_tip));
        } else {
            return true;
        }
        field.requestFocus();
        return false;
    }

    /** Tells whether the sms code went out. */
    static class SmsCodeListener implements Network.OnResponseStringListener {
        /**
         * Package-level so MobileValidActivity can reuse it; each instance keeps the context it
         * toasts with.
         */
        private final Context context;

        SmsCodeListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String s) {
            ToastUtils.showToast(context, R.string.sms_code_sent);
        }

        @Override
        public void onFailure(int status, String message) {
            ToastUtils.showToast(context, message);
        }

        @Override
        public void onError(String message) {
            ToastUtils.showToast(context, message);
        }
    }
}
