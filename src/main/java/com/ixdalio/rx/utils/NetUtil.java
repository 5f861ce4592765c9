/*
 * Answers three connectivity questions through ConnectivityManager: whether any network is
 * connected, whether the mobile network is connected, and whether the active network is Wi-Fi.
 * Each method returns false when the service or the network information it needs is unavailable.
 */
package com.ixdalio.rx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 判断是否有已连接的网络
	 * 
	 * @return 有已连接的网络为 true
	 */
	public static boolean isNetworkAvalibleService(Context context) {

		boolean hasServer =false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = null;
		if (cm == null) {
			return hasServer;
		}
		networkInfo = cm.getAllNetworkInfo();// 可用网络
		if (networkInfo == null) {
			return hasServer;
		}
		// The loop keeps going after a match; the result is true if at least one network reports
		// CONNECTED.
		for (int i = 0; i < networkInfo.length; i++) {
			if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				hasServer = true;
			}
		}
		return hasServer;
	}

	public static boolean IsMobileNetConnect(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobile = null;
			if (connectivityManager != null) {
				// getNetworkInfo returns null on a device without mobile networking; the getState
				// call that follows then throws, and the catch turns that into false.
				mobile = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			}
			if (NetworkInfo.State.CONNECTED == mobile) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = null;
		if (connectivityManager != null) {
			activeNetInfo = connectivityManager.getActiveNetworkInfo();
		}
		// Only the active network is examined; with no active network the result is false.
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
