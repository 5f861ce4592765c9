package com.ixdalio.rx.entity;

import java.io.Serializable;

/** What the app last showed of the corner, and when. */
public class RxInfo implements Serializable {
    private final String info;
    private final String time;

    public RxInfo(String info, String time) {
        this.info = info;
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
