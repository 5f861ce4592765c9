package com.ixdalio.rx.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * Whether push messages are received (the settings switch shows it).
 */
public class PushSetting {

    public boolean isAvailable(Context context) {
        return PushManager.isPushEnabled(context);
    }
}
