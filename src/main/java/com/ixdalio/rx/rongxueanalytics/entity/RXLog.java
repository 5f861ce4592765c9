/*
 * Groups one device record with lists of page, login and event records; it has setters but no
 * getters and no ORMLite annotations.
 */
package com.ixdalio.rx.rongxueanalytics.entity;

import java.util.List;

/** Everything recorded since the last upload, written as one JSON log file. */
public class RXLog {
    private RXDeviceInfo device;
    /**
     * Lists are kept as passed, not copied, and any list never set stays null.
     */
    private List<RXPage> pages;
    private List<RXLoginInfo> loginInfos;
    private List<RXEvent> events;

    public void setDevice(RXDeviceInfo device) {
        this.device = device;
    }

    public void setPages(List<RXPage> pages) {
        this.pages = pages;
    }

    public void setLoginInfos(List<RXLoginInfo> loginInfos) {
        this.loginInfos = loginInfos;
    }

    public void setEvents(List<RXEvent> events) {
        this.events = events;
    }
}
