package com.ixdalio.rx.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixdalio.rx.message.MessageDispatcher;

/**
 * Receives the push service's messages: a tapped notification opens the screen its JSON names.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        MessageDispatcher.notificationMessage(context, customContentString);
    }
}
