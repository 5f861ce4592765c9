package com.ixdalio.rx.rongxueanalytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network a page was seen on. */
public class NetUtil {

    /** "WIFI", "MOBILE" and so on, or "NONE" when offline. */
    public static String getNetworkStateStr(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
