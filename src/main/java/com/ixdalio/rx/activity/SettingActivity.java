/*
 * Settings screen for push notifications, cache size and clearing, logout, and links to other
 * settings and info pages. initData hides the logout row when there is no login name, sets the
 * push switch from the stored setting, and shows the current cache size. Clearing the cache and
 * logging out both go through MyDialogFragment, which calls onDialogPositiveClick with the title
 * it was shown with. That title decides which action runs. The About page can return RESULT_OK to
 * show the exercise settings row.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixdalio.mediakit.MediaKit;
import com.ixdalio.mediakit.ui.MediaSettingsActivity;
import com.ixdalio.questionbank.exercise.setting.ExerciseSettingsActivity;
import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.fragment.MyDialogFragment;
import com.ixdalio.rx.helper.RxDbHelp;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.push.Push;
import com.ixdalio.rx.push.PushSetting;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.DataCleanManager;
import com.ixdalio.rx.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

/***
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements MyDialogFragment.OnFragmentInteractionListener {
    /**
     * The dialog callback tells the two actions apart by comparing the returned title with these
     * strings, so each must stay unique and be passed unchanged through showDialog.
     */
    public static String CLEANCACHTITLE = "你确定清除缓存吗？";
    public static String EXITTITLE = "退出可能会丢失您现有学习进度,确定退出?";
    @BindView(R.id.cache_size)
    TextView cacheSize;

    @BindView(R.id.setting_exit_rl)
    RelativeLayout settingExitRl;

    @BindView(R.id.setting_push_switch)
    Switch settingPushSwitch;


    @Override
    protected void initSubView() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        if (null != commonTitleTv) {
            commonTitleTv.setText("设置");
        }
        String user = UserManager.INSTANCE.getLoginName(context);
        if (TextUtils.isEmpty(user)) {
            settingExitRl.setVisibility(View.GONE);
        }

        // The switch starts from the stored push setting; later changes go to Push.updateStatus
        // through onCheckedChanged.
        settingPushSwitch.setChecked(new PushSetting().isAvailable(this));
        try {
            // If measuring the cache throws, the error is printed and the label keeps its layout
            // text.
            cacheSize.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页");
        RXAnalyties.onResume(this, "设置页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页");
        RXAnalyties.onPuase(this, "设置页");
    }

    @OnCheckedChanged(R.id.setting_push_switch)
    public void onCheckedChanged(CompoundButton compoundButton, boolean open) {
        // The handler is only bound to the push switch, so this check passes for the one view that
        // calls it.
        if (compoundButton == settingPushSwitch) {
            Push.updateStatus(this, open);
        }
    }

    @OnClick({R.id.manager_pwd_rl, R.id.setting_about_rl, R.id.setting_exit_rl, R.id.cache_clear_rl, R.id.setting_player, R.id.setting_exercise, R.id.opinion_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manager_pwd_rl://修改密码
                // When no user is logged in, the tap does nothing.
                if (UserManager.INSTANCE.isLogin(context)) {
                    startActivity(new Intent(context, ChangePasswordActivity.class));
                }
                break;
            case R.id.setting_about_rl://关于
                // Request code 123 is matched in onActivityResult to reveal the exercise settings
                // row.
                startActivityForResult(new Intent(context, AboutActivity.class), 123);
                break;
            case R.id.setting_exit_rl://退出登录
                String loginName = UserManager.INSTANCE.getLoginName(context);
                // The row is already hidden when no one is logged in, and this check also stops a
                // tap from opening the dialog.
                if (TextUtils.isEmpty(loginName)) {
                    return;
                } else {
                    showDialog(EXITTITLE);
                }
                break;
            case R.id.cache_clear_rl://清理缓存
                showDialog(CLEANCACHTITLE);
                break;
            case R.id.setting_player: {
                startActivity(new Intent(SettingActivity.this, MediaSettingsActivity.class));
            }
            break;
            case R.id.setting_exercise: {
                startActivity(new Intent(SettingActivity.this, ExerciseSettingsActivity.class));
            }
            break;

            case R.id.opinion_rl: {
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                // The feedback page is the H5 base address plus a fixed path, with from=setting
                // appended as a query parameter.
                intent.putExtra("Url", Network.INSTANCE.getH5Url() + "/h5/app/consultation.html" + "?from=setting");
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the About page makes the exercise settings row visible;
        // other results leave it as the layout set it.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            findViewById(R.id.setting_exercise).setVisibility(View.VISIBLE);
        }
    }

    // 显示弹框
    public void showDialog(String title) {
        // The tag "dialog" is given each time, so tapping twice can add two dialogs.
        MyDialogFragment myDialogFragment = MyDialogFragment.newInstance(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        myDialogFragment.show(fragmentManager, "dialog");
    }

    // 这里实现接口方法
    @Override
    public void onDialogPositiveClick(MyDialogFragment myDialogFragmen, String title) {
        // Equality with the stored title strings picks the action; a title that matches neither
        // constant does nothing.
        if (title.equals(CLEANCACHTITLE)) {
            DataCleanManager.clearAllCache(getApplicationContext());
            myDialogFragmen.dismiss();
            try {
                // The label is set straight to "0K" instead of measuring the cache again.
                cacheSize.setText("0K");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (title.equals(EXITTITLE)) {
            // Logout clears the stored user, broadcasts LOGOUT_ACTION, clears the local database
            // and then clears media progress. The last step's exceptions are caught, so finish
            // still runs.
            UserManager.INSTANCE.clearUser(context);
            sendBroadcast(new Intent("LOGOUT_ACTION"));
            RxDbHelp.getHelper(context).clear();
            try {
                MediaKit.clearProgressRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    }
}
