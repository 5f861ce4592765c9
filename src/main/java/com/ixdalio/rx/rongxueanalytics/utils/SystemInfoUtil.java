/*
 * Collects facts about the device and the running app: the CPU name from /proc/cpuinfo, the full
 * display size including system bars, the name of the current process, and the class name of the
 * screen being shown. The screen name is that of a fragment found on the current thread's call
 * stack or, failing that, the activity's own class name. Each method is independent and shares no
 * state with the others.
 */
package com.ixdalio.rx.rongxueanalytics.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SystemInfoUtil {

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows it; for a line "key : value" the result is "value". It returns
     * null on an I/O error.
     */
    String getCpuName() {

        String path = "/proc/cpuinfo";
        String result = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader(path);
            reader = new BufferedReader(fr);
            String[] parts = reader.readLine().split(":\\s+", 2);
            reader.close();
            result = parts[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取屏幕真实分辨率
     * 需要api >= 17才能调用到此方法
     */
    public String getRealScreenResolution(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        Point size = new Point();
        if (windowManager != null) {
            // getRealSize includes the areas covered by system bars; without a window manager the
            // result stays "0 x 0".
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        return size.x + " x " + size.y;
    }

    /**
     * 取得当前进程名
     */
    public static String getProcessName(Context context) {
        // Matches each running process against this process's pid; it returns null when the list
        // is unavailable or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList =
                am != null ? am.getRunningAppProcesses() : null;
        if (null != processInfoList) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == android.os.Process.myPid() && null != info.processName) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 获取栈顶界面的类名
     */
    public static String getClassName(Activity activity) {
        if (activity == null) {
            return "";
        }
        String className = activity.getClass().getName();
        try {
            // The cast fails for an activity that is not a FragmentActivity; the catch then falls
            // back to the activity's own class name.
            FragmentManager fragmentManager = ((FragmentActivity) activity)
                    .getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                // A fragment counts as the visible screen only if its class appears in the current
                // thread's stack trace, that is, if this call was made from inside that fragment's
                // code; the first fragment in the list that matches wins.
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                for (Fragment fragment : fragments) {
                    for (StackTraceElement element : stackTraceElements) {
                        if (fragment != null && fragment.getClass().getName().equals(
                                element.getClassName())) {
                            return fragment.getClass().getName();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }
}
