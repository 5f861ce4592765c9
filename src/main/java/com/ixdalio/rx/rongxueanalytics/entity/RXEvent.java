/*
 * One row of the ORMLite table rx_event, with a generated id and four string columns, each with a
 * getter and a setter.
 */
package com.ixdalio.rx.rongxueanalytics.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A user action on a page, such as a share or a favour. */
@DatabaseTable(tableName = "rx_event")
public class RXEvent {
    /**
     * Assigned by the database on insert; null before that.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String eventId;
    /**
     * A string column, so the time format is whatever the caller sets; the table neither checks
     * nor converts it.
     */
    @DatabaseField
    private String eventTime;
    @DatabaseField
    private String pageClassName;
    @DatabaseField
    private String widgetName;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getPageClassName() {
        return pageClassName;
    }

    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }
}
