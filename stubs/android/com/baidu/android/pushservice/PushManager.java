/**
 * Stand-in for the Baidu push SDK's PushManager (the push service can't be had): it records
 * whether push runs in this process, and whether the user stopped it (kept across starts).
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_ENABLED = "enabled";

    /** Whether startWork has run in this process (and stopWork not since). */
    static boolean started;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public static void stopWork(Context context) {
        started = false;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    /** True unless stopWork has run, and startWork not since. */
    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }
}
