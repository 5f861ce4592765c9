/*
 * Maps one row of the ORMLite table rx_device: each annotated field is a column named after it,
 * and every column except id has a getter and a setter.
 */
package com.ixdalio.rx.rongxueanalytics.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The device the app runs on, recorded once. */
@DatabaseTable(tableName = "rx_device")
public class RXDeviceInfo {
    /**
     * Generated by the database; null until the row is created, when ORMLite writes the new key
     * back. It has no accessor, so callers never set it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String model;
    @DatabaseField
    private String brand;
    @DatabaseField
    private String cpu;
    /**
     * All values are stored as strings, so any formatting is up to whoever fills them.
     */
    @DatabaseField
    private String systemVersion;
    @DatabaseField
    private String deviceId;
    @DatabaseField
    private String resolution;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
