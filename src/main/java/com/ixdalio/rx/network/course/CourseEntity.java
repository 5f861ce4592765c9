package com.ixdalio.rx.network.course;

/**
 * A course in the user's lists (bought, favoured) and in related courses. tags are separated by
 * "|"; expiry_date "-1" means it never expires.
 */
public class CourseEntity {
    private String id;
    private String name;
    private String image_url;
    private int plays;
    private String tags;
    private boolean is_expired;
    private double progress_percent;
    private String status;
    private String expiry_date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPlays() {
        return plays;
    }

    public String getTags() {
        return tags;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public double getProgress_percent() {
        return progress_percent;
    }

    public String getStatus() {
        return status;
    }

    public String getExpiry_date() {
        return expiry_date;
    }
}
