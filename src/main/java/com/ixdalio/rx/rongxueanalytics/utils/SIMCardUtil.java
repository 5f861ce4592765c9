package com.ixdalio.rx.rongxueanalytics.utils;

import android.content.Context;
import android.provider.Settings;

/** The device's id. Apps may no longer read the IMEI, so the Android id stands for it. */
public class SIMCardUtil {

    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
