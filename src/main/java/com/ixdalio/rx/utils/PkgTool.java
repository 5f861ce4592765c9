/*
 * Checks whether the package of the top task's activity begins with a fixed package name, printing
 * the outcome to standard output. It also reads a value from the app's manifest meta-data by key.
 * The two parts share no state.
 */
package com.ixdalio.rx.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

public class PkgTool {

	public static boolean isRunningForeground(Context context) { 

		// Foreground means the top activity belongs to this app's fixed package. Activities of any
		// other app count as background.
		String packageName = "com.ixdalio.app.zyjnts.gui";
		// The helper returns the top activity's package name, so startsWith compares one package
		// name with another and also accepts any package name that begins with the fixed one.
		String topActivityClassName = getTopActivityName(context);
		System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
		if (topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true; 
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		} 
	}     



	private static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task; the name stays null when the list is empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getPackageName();
		}
		return topActivityClassName;
	}

	/**
	 * 得到meta值
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String metaValue = null;
		if (context == null || metaKey == null) {
			return null;
		}
		// Any failure in the lookup, such as the package not being found, is swallowed, and
		// metaValue is returned as it stands at that point.
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = ai != null ? ai.metaData : null;
			if (metaData != null) {
				metaValue = metaData.getString(metaKey);
				// When StringUtils.isBlank judges the string blank, the integer form is read
				// instead; Bundle.getInt gives 0 for a key with no int value, so the result is
				// then "0".
				if(StringUtils.isBlank(metaValue)){
					metaValue = String.valueOf(metaData.getInt(metaKey));
				}
			}
		} catch (Exception e) {
		}
		return metaValue;
	}
}
