/*
 * Carries the parsed course_info course alongside the BaseModel fields; getCourse returns it
 * unchanged.
 */
package com.ixdalio.planmodulekotlin.entities;

import com.ixdalio.rx.network.BaseModel;

/** The course_info answer. */
public class CourseDetailModel extends BaseModel {
    private CourseDetailEntity course;

    public CourseDetailEntity getCourse() {
        return course;
    }
}
