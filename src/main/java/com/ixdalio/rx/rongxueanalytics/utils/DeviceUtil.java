package com.ixdalio.rx.rongxueanalytics.utils;

import android.os.Build;

/** What the device says of itself. */
public class DeviceUtil {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneCpuInfo() {
        return new SystemInfoUtil().getCpuName();
    }

    public static String getPhoneBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
