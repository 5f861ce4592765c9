/*
 * Compares the latest release reported by the server with the installed build, shows an update
 * dialog, downloads the package and hands it to the system installer. showUpdate decides the path:
 * with nothing newer it only stores the token, and with a newer build it shows a dialog that
 * becomes forced when the installed build is below the minimum. Its update button calls
 * showDownDialog, which opens a progress dialog and starts UpdateRunnable on the HttpUtil thread
 * pool. The runnable writes the file and sends progress to its Handler, which updates the views
 * and posts an install notification on completion; downloadDialog is shared by all three.
 */
package com.ixdalio.rx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.network.app.LatestVersion;
import com.ixdalio.rx.network.app.Token;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdateUtils {

    /**
     * Created by the first getInstance call and then reused, so downloadDialog persists across
     * update checks.
     */
    private static UpdateUtils instance = null;
    /**
     * Must equal the authority of a FileProvider declared for the app; FileProvider.getUriForFile
     * throws IllegalArgumentException when none matches.
     */
    private static final String authority = "com.ixdalio.app.zyjnts.gui.fileprovider";

    /**
     * hasUpdate reports whether a newer build exists; cancelUpdate fires when the user postpones,
     * backs out of an optional dialog or sends the download to the background.
     */
    public interface CheckUpdateListener{
        void hasUpdate(boolean update);

        void cancelUpdate();
    }

    private UpdateUtils(){}

    public static UpdateUtils getInstance(){
        if(instance == null){
            instance = new UpdateUtils();
        }
        return instance;
    }

    /*
    *获取当前程序版本号
    */
    public static Map<String, String> getCurrentVersion(Context context) {
        // On NameNotFoundException the map comes back empty, so callers must allow both keys to be
        // missing; versionCode holds the decimal string, e.g. "42".
        Map<String ,String> version = new HashMap<>();

        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int vc = packageInfo.versionCode;
            String vn = packageInfo.versionName;
            version.put("versionCode", String.valueOf(vc));
            version.put("curVersionName", vn);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return version;
    }

    public void showUpdate(final Context context, final boolean isManual,final CheckUpdateListener checkUpdateListener,final int currversionCode, final LatestVersion lv,Token token){
        // A missing result or this description from the server is treated the same as being up to
        // date.
        if(lv == null|| "un-supported ver_type".equals(lv.getDesc())){
            if(checkUpdateListener != null){
                checkUpdateListener.hasUpdate(false);
            }
            if(isManual){
                ToastUtils.showToast(context, "已经是最新版本.");
            }
            saveToken(context,token);
            return;
        }
        if(checkUpdateListener != null){
            // The listener is told before any dialog appears: a server build of 12 against an
            // installed 10 gives true, and 10 against 10 gives false.
            checkUpdateListener.hasUpdate(lv.getBuild() > currversionCode);
        }

        if(lv.getBuild() > currversionCode){  //有新版本需要提示更新
            View uv = View.inflate(context,R.layout.update_dialog_layout,null);
            final Button update_next_button = uv.findViewById(R.id.update_next_button);
            Button update_button = uv.findViewById(R.id.update_button);
            TextView update_dialog_forced_update_info_tv = uv.findViewById(R.id.update_dialog_forced_update_info_tv);
            ((TextView)uv.findViewById(R.id.update_dialog_vn_tv))
                    .setText(context.getString(R.string.update_dialog_vn_lable, "V"+lv.getVersion()));
            ((TextView)uv.findViewById(R.id.update_dialog_vc_tv)).setText(context.getString(R.string.update_dialog_vc_lable, String.valueOf(lv.getBuild())));
            ((TextView)uv.findViewById(R.id.update_dialog_vi_tv)).setText(context.getString(R.string.update_dialog_vi_lable, lv.getDesc()));

            final Dialog d = new Dialog(context,R.style.updateDialog);
            // A minimum build above the installed one forces the update: the later button is
            // disabled, a notice is shown, and Back finishes the hosting screen, which needs
            // context to be an Activity. The token is not saved on this path.
            if(lv.getMin_build() > currversionCode){ //最低版本要强制升级
                update_next_button.setEnabled(false);
                update_dialog_forced_update_info_tv.setVisibility(View.VISIBLE);
                d.setOnKeyListener((dialog,keyCode,event) -> {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        ((Activity)context).finish();
                    }
                    // Returning false lets the dialog still handle Back itself after the finish
                    // request.
                    return false;
                });
            }else{
                d.setOnKeyListener((dialog,keyCode,event) -> {
                    if(keyCode == KeyEvent.KEYCODE_BACK  && checkUpdateListener != null){
                        checkUpdateListener.cancelUpdate();
                    }
                    return false;
                });
                // With an optional update the token is stored straight away, as on the up-to-date
                // paths.
                saveToken(context, token);
            }
            // The update dialog is held back while a download dialog is on screen, so a repeated
            // check doesn't cover a running download.
            if(!d.isShowing() && (downloadDialog == null || !downloadDialog.isShowing())){
                d.show();
            }

            d.setContentView(uv);
            //下次再说
            update_next_button.setOnClickListener(v -> {
                if(checkUpdateListener != null){
                    checkUpdateListener.cancelUpdate();
                }
                d.dismiss();
            });
            //现在升级
            update_button.setOnClickListener(v -> {
                // The enabled state of the later button carries forced or optional into the
                // download dialog: enabled means optional.
                showDownDialog(context, lv.getDownload_url(), update_next_button.isEnabled(), checkUpdateListener);
                d.dismiss();
            });
        }else{
            if(isManual){
                ToastUtils.showToast(context, "已经是最新版本.");
            }
            saveToken(context,token);
        }
    }

    /**
     * A null token leaves storage untouched. Otherwise the old stored token is deleted, the
     * application gets the new object, and its save time is stamped in epoch milliseconds before
     * it is persisted, so the stored copy carries that time.
     */
    private void saveToken(Context context, Token token) {
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        if (token != null) {
            preferenceUtils.delToken();
            RxApplication.setToken(token);
            token.setSavetime(new Date().getTime());
            preferenceUtils.saveToken(token);
        }
    }

    /**
     * The one progress dialog shared by showUpdate, showDownDialog and the download Handler; it
     * holds whichever dialog was created last.
     */
    private AlertDialog downloadDialog;

    private void showDownDialog(final Context context, String downUrl, boolean isEnabled, final CheckUpdateListener checkUpdateListener){
        View dv = View.inflate(context,R.layout.update_dialog,null);
        ProgressBar update_dialog_pb = dv.findViewById(R.id.update_dialog_pb);
        TextView update_dialog_pb_tv = dv.findViewById(R.id.update_dialog_pb_tv);
        Button update_dialog_background_btn = dv.findViewById(R.id.update_dialog_background_btn);
        Button update_dialog_install_btn = dv.findViewById(R.id.update_dialog_install_btn);
        // The tag records whether the update is optional; the Handler reads it after completion to
        // decide whether the dialog may be closed.
        update_dialog_install_btn.setTag(isEnabled);
        update_dialog_install_btn.setOnClickListener(v -> {
            // This is the same path UpdateRunnable writes to, so the button installs whatever the
            // last download left there.
            File file = new File(DirUtils.appFileDir, "ixdalio.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uriForFile;
            // From Android 7.0 a file URI passed to another app raises FileUriExposedException, so
            // a content URI with a read grant is used instead.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                uriForFile = FileProvider.getUriForFile(context,authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                uriForFile = Uri.fromFile(file);
            }
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            context.startActivity(intent);
        });
        // A dialog that is already showing is reused and only its content replaced; otherwise a
        // fresh one is built.
        if(downloadDialog == null || !downloadDialog.isShowing()){
            downloadDialog = new AlertDialog.Builder(context).create();
        }
        // Not cancelable, so neither Back nor an outside tap closes it; only the background
        // button, a failure or the completion handler change that.
        downloadDialog.setCancelable(false);
        if(!downloadDialog.isShowing()){
            downloadDialog.show();
        }
        downloadDialog.setContentView(dv);
        if(isEnabled){ //非强制升级显示后台下载按钮
            update_dialog_background_btn.setVisibility(View.VISIBLE);
            update_dialog_background_btn.setOnClickListener(v -> {
                if(checkUpdateListener != null){
                    checkUpdateListener.cancelUpdate();
                }
                downloadDialog.dismiss();
            });
            downloadDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if(keyCode == KeyEvent.KEYCODE_BACK && checkUpdateListener != null){
                    checkUpdateListener.cancelUpdate();
                }
                return false;
            });
        }else{
            // For a forced update, Back is consumed, so the dialog stays until the download ends
            // or fails.
            downloadDialog.setOnKeyListener((dialog, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);
        }
        // The progress views go with the task so its Handler can update them.
        HttpUtil.getThreadPoolExecutor().execute(new UpdateRunnable(context, downUrl,update_dialog_pb,update_dialog_pb_tv));
    }

    private class UpdateRunnable implements Runnable {

        ProgressBar updateProgressBar;
        TextView updateaProgressTv;
        String downloadUrl;
        Context context;
        File updateDir;
        File updateFile;
        UpdateRunnable(Context context, String downloadUrl, ProgressBar updateProgressBar, TextView updateaProgressTv){
            this.downloadUrl = downloadUrl;
            this.updateProgressBar = updateProgressBar;
            this.updateaProgressTv = updateaProgressTv;
            this.context = context;

            // The target is a fixed file in DirUtils.appFileDir, and each download overwrites it.
            updateDir = DirUtils.appFileDir;
            updateFile = new File(updateDir, "ixdalio.apk");
        }

        @Override
        public void run() {
            HttpURLConnection httpURLConnection = null;
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                // The directory and an empty file exist before the connection opens.
                if (!updateDir.exists())
                    updateDir.mkdirs();

                if (!updateFile.exists())
                    updateFile.createNewFile();
                URL url = new URL(downloadUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
                httpURLConnection.setConnectTimeout(10 * 1000);
                httpURLConnection.setReadTimeout(20 * 1000);
                // Content length is -1 when the server sends none; it is passed on unchanged as
                // the progress maximum.
                int contentLength = httpURLConnection.getContentLength();
                // Only 404 is checked here; for other error statuses getInputStream itself throws
                // an IOException, which the catch below handles.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new Exception("fail!");
                }
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(updateFile, false);
                byte[] buffer = new byte[1024 * 4];
                int readSize //每次读取到的文件大小
                        = 0;
                long totalDown = 0;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((readSize = inputStream.read(buffer)) > 0) {

                    fileOutputStream.write(buffer, 0, readSize);
                    totalDown += readSize;
                    // One message is sent per chunk: with a length of 10240 and reads of 4096,
                    // 4096 and 2048 bytes, arg1 goes 4096, 8192, 10240, and the last value equals
                    // arg2, which the Handler takes as completion.
                    Message message = new Message();
                        message.arg1 = (int) totalDown;
                        message.arg2 = contentLength;
                        message.obj = totalDown +"/"+contentLength;
                        handler.sendMessage(message);
                }
                //安装
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // The installer is started right after the loop, from this worker thread,
                // separately from the notification the Handler posts.
                Uri uriForFile;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    uriForFile = FileProvider.getUriForFile(context,authority, updateFile);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{
                    uriForFile = Uri.fromFile(updateFile);
                }
                installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Failures are posted to the Handler because dismissing the dialog and showing a
                // toast must happen on its thread.
                handler.post(this::downloadFailed);
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(this::downloadFailed);
            } finally {
                // Each resource is closed independently, so one failing close doesn't skip the
                // others.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /** Closes the download dialog, which a forced update can't leave otherwise, and says so. */
        private void downloadFailed() {
            downloadDialog.dismiss();
            ToastUtils.showToast(context, "下载失败");
        }

        /**
         * Handler(Callback) binds to the looper of the thread that constructs the runnable, which
         * is the thread showDownDialog runs on, normally the UI thread from the update button.
         */
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (updateProgressBar != null) {
                    updateProgressBar.setProgress(msg.arg1);
                    updateProgressBar.setMax(msg.arg2);
                }
                if(updateaProgressTv != null){
                    updateaProgressTv.setText(msg.obj.toString());
                }
                // Equal counts mean the whole reported length arrived; with an unknown length of
                // -1 they never match.
                if(msg.arg1 == msg.arg2) { //下载完成
                    NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification.Builder builder =  new Notification.Builder(context);
                    builder .setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(context.getString(R.string.downapk_finished_notify))
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.downapk_finished_notify))
                            .setWhen(System.currentTimeMillis())//设置通知被发送的时间。(示意：Long值)
                            .setDefaults(Notification.DEFAULT_ALL )
                            .setAutoCancel(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Channels are required from Android 8.0; creating one whose id already
                        // exists is allowed and does not add a second channel.
                        NotificationChannel channel = new NotificationChannel(
                                "1",
                                "通知",
                                NotificationManager.IMPORTANCE_HIGH);
                        if(systemService!=null)systemService.createNotificationChannel(channel);
                        builder.setChannelId("1");
                    }
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    Uri insUri;
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//适配Android7.0
                        insUri = FileProvider.getUriForFile(context, authority, updateFile);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        insUri = Uri.fromFile(updateFile);
                    }
                    installIntent.setDataAndType(insUri, "application/vnd.android.package-archive");
                    // Request code 0 and notification id 0 make each finished download replace the
                    // previous notification; FLAG_IMMUTABLE is needed when targeting Android 12 or
                    // later.
                    PendingIntent pIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pIntent);
                    Notification notification = builder.build();
                    if (systemService != null) {
                        systemService.notify(0, notification);//发送通知
                    }
                    // If the progress dialog is still open, the install button replaces the
                    // background button, and an optional update also makes the dialog closable.
                    if(downloadDialog != null && downloadDialog.isShowing()){
                        Button update_dialog_install_btn = downloadDialog.findViewById(R.id.update_dialog_install_btn);
                        update_dialog_install_btn.setVisibility(View.VISIBLE);
                        Button update_dialog_background_btn = downloadDialog.findViewById(R.id.update_dialog_background_btn);
                        update_dialog_background_btn.setVisibility(View.GONE);
                        if((boolean)update_dialog_install_btn.getTag()){//可以返回
                            downloadDialog.setCancelable(true);
                        }
                    }
                }
                return true;
            }
        });
    }

}
