/*
 * ORMLite entity for the course_record table. Each field annotated with DatabaseField maps to the
 * column named in it, and the getters and setters are the only way to reach the fields. Every
 * value except the id and playPosition is stored as a string.
 */
package com.ixdalio.rx.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Where the user stopped in one section's video, kept on the device (RxDbHelp). One row per
 * package, course, chapter and section.
 */
@DatabaseTable(tableName = "course_record")
public class CourseRecord {
    /**
     * generatedId makes the database assign the id on insert. As an Integer it stays null until
     * then, and it has no getter here.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "course_id")
    private String courseId;
    @DatabaseField(columnName = "course_name")
    private String courseName;
    @DatabaseField(columnName = "course_logo")
    private String courseLogo;
    @DatabaseField(columnName = "package_id")
    private String packageId;
    @DatabaseField(columnName = "chapter_id")
    private String chapterId;
    @DatabaseField(columnName = "section_id")
    private String sectionId;
    @DatabaseField(columnName = "course_length")
    private String courseLength;
    @DatabaseField(columnName = "play_progress")
    private String playProgress;
    /**
     * The only float column; a new record holds 0 until it is set.
     */
    @DatabaseField(columnName = "play_position")
    private float playPosition;
    /**
     * Stored as a string like most columns, so sorting by it compares text rather than times.
     */
    @DatabaseField(columnName = "create_time")
    private String create_time;

    /**
     * ORMLite builds rows read from the table through this no-argument constructor and then fills
     * in the fields.
     */
    public CourseRecord() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public void setCourseLogo(String courseLogo) {
        this.courseLogo = courseLogo;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getCourseLength() {
        return courseLength;
    }

    public void setCourseLength(String courseLength) {
        this.courseLength = courseLength;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public float getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(float playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * The getter and setter keep the field's underscore name.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
