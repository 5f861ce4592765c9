/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver: a tapped notification arrives as a
 * broadcast of {@link #ACTION_NOTIFICATION_CLICK} carrying the message's title, description and
 * custom content (the message's JSON), and is handed to {@link #onNotificationClicked} while push
 * runs.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction()) && PushManager.started) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
