/*
 * Lets a user who has just signed in choose a nickname before going on. The account name and a
 * suggested nickname arrive as intent extras, and the suggestion fills the field when both are
 * present. The submit button and the back key both run sendPostRequest, which checks the text and
 * the network before calling requestUpdateNickName. Only a successful update closes the screen: it
 * stores the user, opens UserTitleActivity when the server says the title is not yet set, and
 * sends a LOGIN_ACTION broadcast.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.NetUtil;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.Tool;
import com.ixdalio.rx.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

public class UserSureActivity extends BaseActivity {
    private final static String TAG = "UserSureActivity";
    /**
     * Intent extra keys under which callers pass the account name and the suggested nickname.
     */
    public static final String KEY_LOGIN_NAME = "LOGIN_NAME";
    public static final String KEY_NIKE_NAME = "NIKE_NAME";
    @BindView(R.id.nickname_clear)
    ImageButton nicknameClear;
    @BindView(R.id.editRegisterUName)
    EditText editRegisterUName;
    @BindView(R.id.buttonLogin)
    Button buttonLogin;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.procotol_text1)
    TextView procotolText1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_sure;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        if (commonTitleTv != null) {
            commonTitleTv.setText("完善信息");
        }
        // The watcher shows or hides the clear button as the text changes.
        editRegisterUName.addTextChangedListener(new EditTextWatcher(R.id.editRegisterUName));
        String nikeName = getIntent().getStringExtra(KEY_NIKE_NAME);
        // The field is prefilled only when an account name is present and the suggestion is not
        // blank; the suggestion goes through Tool.getStringButNum first.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_LOGIN_NAME)) && !StringUtils.isBlank(nikeName)) {
            editRegisterUName.setText(Tool.getStringButNum(nikeName));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("完善信息页");
        RXAnalyties.onPuase(UserSureActivity.this, "完善信息页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("完善信息页");
        RXAnalyties.onResume(UserSureActivity.this, "完善信息页");
    }

    @Override
    protected void initSubView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same submission as the button instead of closing the screen, and the event
        // is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendPostRequest();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.nickname_clear, R.id.buttonLogin,R.id.procotol_text1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonLogin: {
                sendPostRequest();
            }
            break;
            case R.id.nickname_clear:
                editRegisterUName.setText("");
                break;
            case R.id.procotol_text1: {
                Intent intent = new Intent(context, ProcotolActivity.class);
                // PROTOCOL_TYPE tells ProcotolActivity which protocol text to show.
                intent.putExtra(ProcotolActivity.PROTOCOL_TYPE, 9990);
                context.startActivity(intent);
            }
            break;
        }
    }

    private void sendPostRequest() {
        // The text is trimmed, so a name made only of spaces counts as blank.
        String username = editRegisterUName.getText().toString().trim();

        if (StringUtils.isBlank(username)) {
            ToastUtils.showToast(context, R.string.login_nickname_notnull_tip);
            editRegisterUName.requestFocus();
            return;
        } else if (Tool.isStringIllegal(username)) {
            ToastUtils.showToast(context, R.string.forgot_username_ilegel_tip);
            editRegisterUName.requestFocus();
        } else {
            if (NetUtil.isNetworkAvalibleService(context)) {
                requestUpdateNickName(username);
            } else {
                ToastUtils.showToast(context, R.string.net_unavailable);
            }
        }
    }

    private void requestUpdateNickName(String nickname) {
        showLoading();
        // The account is read from the intent extra; if it is missing the request is sent with
        // null.
        String account = getIntent().getStringExtra(KEY_LOGIN_NAME);
        ApiUser.updateNickName(account, nickname, new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
            @Override
            public void onSuccess(UserModel.UserInfoModel model) {
                hideLoading();
                // The returned user is saved before the screen closes, so later screens read the
                // new nickname.
                UserManager.INSTANCE.setUser(context, model);
                if (!model.isUpdateTitle()) {
                    startActivity(new Intent(context, UserTitleActivity.class));
                }
                finish();
                // Notifies any receivers registered for LOGIN_ACTION that the login flow has
                // finished.
                context.sendBroadcast(new Intent("LOGIN_ACTION"));
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the screen stays open with the server's message, so the user can edit
                // and submit again.
                Log.d(TAG, "onFailure: " + code + " " + msg);
                hideLoading();
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "onError: " + msg);
                hideLoading();
                ToastUtils.showToast(context, msg);
            }
        });

    }

    /**
     * Chooses its action by the view id given at construction; only the nickname field is handled,
     * where the clear button is hidden while the trimmed text is blank.
     */
    private class EditTextWatcher implements TextWatcher {
        private int viewId;

        EditTextWatcher(int id) {
            viewId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (viewId) {
                case R.id.editRegisterUName: {
                    String nickName = editRegisterUName.getText().toString().trim();
                    nicknameClear.setVisibility(StringUtils.isBlank(nickName) ? View.GONE : View.VISIBLE);
                }
                break;
            }
        }
    }
}
