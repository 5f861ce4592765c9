/*
 * Lets the signed-in user change their password: the submit click checks the three fields locally,
 * then sends the login name with the old and new password through ApiUser.updatePassword. A
 * loading indicator is shown for the request, and each of the three callbacks hides it. Only
 * success closes the screen; failure and error show the server's message and leave the fields
 * filled for another try.
 */
package com.ixdalio.rx.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

/**
 * 修改密码: the old password, the new one twice; the server checks the old one.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        // The title is set only when the base class provides a title view.
        if (null != commonTitleTv) {
            commonTitleTv.setText("修改密码");
        }
        final EditText oldEt = findViewById(R.id.change_password_old_et);
        final EditText newEt = findViewById(R.id.change_password_new_et);
        final EditText confirmEt = findViewById(R.id.change_password_confirm_et);
        findViewById(R.id.change_password_submit_btn).setOnClickListener(v -> {
            // The texts are taken as typed, not trimmed, so spaces count: a new password 'abc'
            // with the confirmation 'abc ' is refused by the check below.
            String oldPassword = oldEt.getText().toString();
            String newPassword = newEt.getText().toString();
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                ToastUtils.showToast(context, "请输入密码");
                return;
            }
            // The confirmation is compared only after both passwords are non-empty, so an empty
            // confirmation against a filled new password gets the mismatch toast.
            if (!newPassword.equals(confirmEt.getText().toString())) {
                ToastUtils.showToast(context, "两次输入的新密码不一致");
                return;
            }
            showLoading();
            ApiUser.updatePassword(UserManager.INSTANCE.getLoginName(context), oldPassword, newPassword,
                    new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
                        @Override
                        public void onSuccess(UserModel.UserInfoModel model) {
                            hideLoading();
                            ToastUtils.showToast(context, "密码修改成功");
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
        });
    }
}
