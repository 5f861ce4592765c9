/*
 * Reacts to connectivity-change broadcasts by stopping downloads when the current connection may
 * not be used for them, then refreshing progress data when a network is available. Toasts about
 * the new connection are shown only while the app's own task is on top. The mobile-network check
 * is taken once and reused by both the download and the toast steps.
 */
package com.ixdalio.rx.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixdalio.planmodulekotlin.utils.ProgressUtil;
import com.ixdalio.qx.R;
import com.ixdalio.qx.download.Download;
import com.ixdalio.rx.utils.NetUtil;
import com.ixdalio.rx.utils.PreferenceUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ConnectionReceiver", intent.getAction() + "");

        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        boolean isMobile = NetUtil.IsMobileNetConnect(context);
        // On mobile data, downloads continue only if the saved preference allows mobile downloads;
        // with neither mobile nor Wi-Fi, they always stop.
        if (isMobile){
            if (!preferenceUtils.getCanUse3gDownload()){
                Download.stop();
            }

        }else if (!NetUtil.isWifi(context)){
            Download.stop();
        }


        // Progress is checked on any available network for the current login name, even if
        // downloads were just stopped.
        if (NetUtil.isNetworkAvalibleService(context)) {
            ProgressUtil.checkProgress(context, UserManager.INSTANCE.getLoginName(context));
        }

        // When the running-task list is empty, the method below returns false, so the toast is
        // still shown.
        if (!isApplicationBroughtToBackground(context)) {

            if (isMobile){
                Toast.makeText(context,context.getString(R.string.connection_change_to_mobile_tips),Toast.LENGTH_SHORT).show();
            }else if (!NetUtil.isWifi(context)){
                Toast.makeText(context, R.string.label_no_network, Toast.LENGTH_SHORT).show();// 网络不可用
            }
        }

    }


    /**
     * 监测当前app是否切入后台
     *
     * @param context 上下文
     * @return true / false 布尔值
     */
    public boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        // Only the single topmost task is asked for; if its top activity belongs to another
        // package, the app counts as backgrounded.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }




}
