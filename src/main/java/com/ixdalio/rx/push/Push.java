package com.ixdalio.rx.push;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ixdalio.rx.utils.PkgTool;

/**
 * Starts or stops the push service; the key is the manifest's "api_key" meta-data.
 */
public class Push {

    public static void updateStatus(Context context, boolean open) {
        if (open) {
            PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, PkgTool.getMetaValue(context, "api_key"));
        } else {
            PushManager.stopWork(context);
        }
    }
}
