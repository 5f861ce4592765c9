package com.ixdalio.rx.network.message;

/** A pushed notification: type says which screen opens, id what it shows. */
public class NotificationModel {
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
