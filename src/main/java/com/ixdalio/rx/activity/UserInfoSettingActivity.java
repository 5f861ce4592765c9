/*
 * Shows the stored user's avatar, nick name, sex and signature and lets each be changed: the
 * avatar from the gallery, the nick name and signature through a text dialog, the sex from a
 * two-item list. Every change goes to its own ApiUser call with the login name read when the
 * screen opened. All of them answer to updateListener, which saves the returned user and redraws
 * the four views through showUser.
 */
package com.ixdalio.rx.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.jallevo.app.rx.base.image.BaseImage;

/**
 * The signed-in user's avatar, nick name, sex and signature. Each row changes its value on the
 * server (ApiUser.updateInfo); the user the server answers with is kept and shown.
 */
public class UserInfoSettingActivity extends BaseActivity {

    /**
     * The label at the chosen index is sent unchanged as the new sex.
     */
    private static final String[] SEXES = {"男", "女"};

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView sexView;
    private TextView signatureView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_setting;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText(R.string.my_user_info);
        avatarView = findViewById(R.id.user_info_avatar);
        nickNameView = findViewById(R.id.user_info_nick_name);
        sexView = findViewById(R.id.user_info_sex);
        signatureView = findViewById(R.id.user_info_signature);
        showUser();

        // Read once here; every row handler below uses this value.
        String loginName = UserManager.INSTANCE.getLoginName(context);
        findViewById(R.id.user_info_avatar_layout).setOnClickListener(v ->
                BaseImage.openGalleryForAvatar(context, list -> ApiUser.updateAvatar(loginName, list.get(0), updateListener)));
        findViewById(R.id.user_info_nick_name_layout).setOnClickListener(v ->
                editText(R.string.my_nick_name, UserManager.INSTANCE.getNickName(context),
                        text -> {
                            // A blank nick name, for example only spaces, is refused with a toast
                            // and no request is sent; the signature below has no such check, so it
                            // may be cleared.
                            if (StringUtils.isBlank(text)) {
                                ToastUtils.showToast(context, R.string.login_nickname_notnull_tip);
                            } else {
                                ApiUser.updateNickName(loginName, text, updateListener);
                            }
                        }));
        findViewById(R.id.user_info_signature_layout).setOnClickListener(v ->
                editText(R.string.my_signature, UserManager.INSTANCE.getSignature(context),
                        text -> ApiUser.updateSignature(loginName, text, updateListener)));
        findViewById(R.id.user_info_sex_layout).setOnClickListener(v ->
                new AlertDialog.Builder(context).setTitle(R.string.my_sex)
                        .setItems(SEXES, (dialog, which) -> ApiUser.updateSex(loginName, SEXES[which], updateListener))
                        .show());
    }

    /**
     * Reads every value from UserManager, not from the views, so it shows whatever the last update
     * stored.
     */
    private void showUser() {
        BaseImage.setAvatar(UserManager.INSTANCE.getAvatarUrl(context), avatarView);
        nickNameView.setText(UserManager.INSTANCE.getNickName(context));
        sexView.setText(UserManager.INSTANCE.getSex(context));
        signatureView.setText(UserManager.INSTANCE.getSignature(context));
    }

    /**
     * One method only, so the callers above pass lambdas.
     */
    private interface OnText {
        void onText(String text);
    }

    /** A dialog to edit {@code value}; OK hands the text on. */
    private void editText(int title, String value, OnText onText) {
        EditText editText = new EditText(context);
        editText.setText(value);
        // The text goes on as typed, without trimming; Cancel has no listener and only closes the
        // dialog.
        new AlertDialog.Builder(context).setTitle(title).setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onText.onText(editText.getText().toString()))
                .show();
    }

    /**
     * Declared after initData but set when the activity is constructed, so the row handlers never
     * see it null.
     */
    private final Network.OnResponseModelListener<UserModel.UserInfoModel> updateListener = new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
        @Override
        public void onSuccess(UserModel.UserInfoModel model) {
            // A null model leaves the stored user as it was, yet the views are still redrawn and
            // success is toasted.
            if (model != null) {
                UserManager.INSTANCE.setUser(context, model);
            }
            showUser();
            ToastUtils.showToast(context, getString(R.string.my_update_done));
        }

        @Override
        public void onFailure(int status, String message) {
            // Failures only toast; the views keep the stored values since nothing was saved.
            ToastUtils.showToast(context, message);
        }

        @Override
        public void onError(String message) {
            ToastUtils.showToast(context, message);
        }
    };
}
