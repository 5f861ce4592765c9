/** Stand-in for the Baidu push SDK's PushManager (the push service can't be had): it only records whether push is started. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_ENABLED = "enabled";

    public static void startWork(Context context, int loginType, String apiKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }
}
