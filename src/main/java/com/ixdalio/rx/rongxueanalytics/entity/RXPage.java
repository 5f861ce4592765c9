/*
 * One row of the ORMLite table rx_page: a generated id, string columns for name, description,
 * times, network and version, and a long residenceTime; every column but id has a getter and a
 * setter.
 */
package com.ixdalio.rx.rongxueanalytics.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A visit to a page: when it opened and closed, and how long it stayed. */
@DatabaseTable(tableName = "rx_page")
public class RXPage {
    /**
     * Null until ORMLite creates the row and writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    /**
     * Stored apart from the start and end strings; nothing here derives it from them, so its value
     * and unit come from the caller, and it is 0 until set.
     */
    @DatabaseField
    private long residenceTime;
    @DatabaseField
    private String network;
    @DatabaseField
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getResidenceTime() {
        return residenceTime;
    }

    public void setResidenceTime(long residenceTime) {
        this.residenceTime = residenceTime;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
