/*
 * Fills the about screen in BaseActivity's initData: the title, the installed version read through
 * UpdateUtils, a tap counter on the version text, and an update check. The check sends the login
 * name and version code through ApiApp.syncConfig while a loading view shows. On success it hands
 * the answer to UpdateUtils to show any update; failures and errors only show their message.
 * getLayoutId supplies the layout, and the title bar and sub-view hooks are left empty.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.widget.TextView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.network.app.LatestVersion;
import com.ixdalio.rx.network.app.Token;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UpdateUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.Map;

/**
 * 关于: the app's version and the update check. Tapping the version five times returns RESULT_OK,
 * which makes the settings screen show its exercise settings row.
 */
public class AboutActivity extends BaseActivity {
    private static final int TAPS_FOR_EXERCISE_SETTINGS = 5;
    /**
     * Counts version taps for the life of the screen and is never reset, so only the fifth tap
     * sets the result and shows the toast; later taps do nothing.
     */
    private int versionTaps;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        if (null != commonTitleTv) {
            commonTitleTv.setText("关于");
        }
        Map<String, String> version = UpdateUtils.getCurrentVersion(context);
        // Throws NumberFormatException if the version map lacks a numeric versionCode.
        final int versionCode = Integer.parseInt(version.get("versionCode"));
        TextView versionTv = findViewById(R.id.about_version_tv);
        versionTv.setText("V" + version.get("curVersionName"));
        versionTv.setOnClickListener(v -> {
            if (++versionTaps == TAPS_FOR_EXERCISE_SETTINGS) {
                // The result reaches the opener only when this screen finishes, and only if the
                // screen was started for a result.
                setResult(Activity.RESULT_OK);
                ToastUtils.showToast(context, "已打开练习设置");
            }
        });
        findViewById(R.id.about_update_rl).setOnClickListener(v -> {
            // Each of the three outcomes below hides the loading view, so none of them leaves it
            // showing.
            showLoading();
            ApiApp.syncConfig(context, UserManager.INSTANCE.getLoginName(context), versionCode, "android", "", "",
                    new Network.OnResponseModel2Listener<Token, LatestVersion>() {
                        @Override
                        public void onSuccess(Token token, LatestVersion latestVersion) {
                            hideLoading();
                            UpdateUtils.getInstance().showUpdate(AboutActivity.this, true, null, versionCode, latestVersion, token);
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
