package com.ixdalio.planmodulekotlin.entities;

/**
 * A course of a plan: its class hours, its fee (shown when the plan shows prices), whether the
 * plan requires it, and how far the user has studied it (percent).
 */
public class CourseEntity {
    private String id;
    private String name;
    private String image_url_s;
    private int class_hours;
    private String class_fee;
    private boolean is_required;
    private int progress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url_s() {
        return image_url_s;
    }

    public int getClass_hours() {
        return class_hours;
    }

    public String getClass_fee() {
        return class_fee;
    }

    public boolean is_required() {
        return is_required;
    }

    public int getProgress() {
        return progress;
    }
}
