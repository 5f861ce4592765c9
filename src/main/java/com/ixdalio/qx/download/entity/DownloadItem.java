/*
 * Maps one download to a row of the downloaditem table through ORMLite annotations, with a getter
 * and setter for each field. Download uses url as the address, location as the file to write, and
 * sets status as it runs. group_count has no DatabaseField annotation, so it is not a column and
 * stays 0 unless set.
 */
package com.ixdalio.qx.download.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file to download: where it comes from, where it is kept, and its status (1 waiting,
 * 2 downloading, 3 done). Items are grouped by course or document category for the lists.
 */
@DatabaseTable(tableName = "downloaditem")
public class DownloadItem {
    /**
     * Null until ORMLite assigns it when the row is created; it is the key type of the DAO in
     * DBHelper.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String title;
    /**
     * Download sends its HEAD and range requests here and uses this string to key the saved part
     * progress.
     */
    @DatabaseField
    private String url;
    @DatabaseField
    private String img;
    @DatabaseField
    private String group_title;
    /**
     * Download hands this to SaveItemFile as the file every part writes into.
     */
    @DatabaseField
    private String location;
    @DatabaseField
    private int status;
    @DatabaseField
    private String course_id;
    @DatabaseField
    private String chapter_id;
    @DatabaseField
    private String section_id;
    @DatabaseField
    private String type;
    @DatabaseField
    private int sort;
    /** Items in the group, as the grouped queries count them. */
    private int group_count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }
}
