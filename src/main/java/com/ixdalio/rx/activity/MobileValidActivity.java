/*
 * Takes the mobile number, prefilled with the stored one, and an sms code. The get-code button
 * checks the number with RegisterActivity.checkMobile and asks ApiApp.smsCode to send a code,
 * reporting through RegisterActivity.SmsCodeListener. The submit button runs valid, which checks
 * both fields and sends them with the login name; the server's answer replaces the stored user
 * before the screen closes.
 */
package com.ixdalio.rx.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

/**
 * Validates the signed-in user's mobile number with an sms code: binds it, or replaces the one the
 * user has.
 */
public class MobileValidActivity extends BaseActivity {
    /** The sms code type of a mobile validation. */
    private static final String SMS_TYPE = "bind";

    private EditText mobileEt;
    private EditText smsCodeEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_valid;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("验证手机号");
        mobileEt = findViewById(R.id.mobile_valid_mobile);
        smsCodeEt = findViewById(R.id.mobile_valid_sms_code);
        // The stored number is only a start value; the user may edit it before asking for a code.
        mobileEt.setText(UserManager.INSTANCE.getMobile(context));
        findViewById(R.id.mobile_valid_get_code).setOnClickListener(v -> {
            String mobile = mobileEt.getText().toString().trim();
            if (RegisterActivity.checkMobile(mobileEt, mobile)) {
                ApiApp.smsCode(mobile, "", SMS_TYPE, new RegisterActivity.SmsCodeListener(context));
            }
        });
        findViewById(R.id.mobile_valid_button).setOnClickListener(v -> valid());
    }

    private void valid() {
        String mobile = mobileEt.getText().toString().trim();
        String smsCode = smsCodeEt.getText().toString().trim();
        // checkMobile has already set the field error and focus, so this just stops.
        if (!RegisterActivity.checkMobile(mobileEt, mobile)) {
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEt.setError(getString(R.string.sms_code_null_tip));
            smsCodeEt.requestFocus();
            return;
        }
        showLoading();
        // The login name is read at submit time, from the stored user.
        String loginName = UserManager.INSTANCE.getUser(context).getLoginName();
        Network.OnResponseModelListener<UserModel.UserInfoModel> listener = new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
            @Override
            public void onSuccess(UserModel.UserInfoModel model) {
                hideLoading();
                // The returned user replaces the stored one, so later screens read the updated
                // data.
                UserManager.INSTANCE.setUser(context, model);
                ToastUtils.showToast(context, R.string.mobile_valid_success);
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
        };
        // The choice rests on whether a mobile is stored right now: none means bindMobile, any
        // stored number means updateMobile, and both report to the same listener.
        if (TextUtils.isEmpty(UserManager.INSTANCE.getMobile(context))) {
            ApiUser.bindMobile(loginName, mobile, smsCode, listener);
        } else {
            ApiUser.updateMobile(loginName, mobile, smsCode, listener);
        }
    }
}
