package com.ixdalio.planmodulekotlin.entities;

/** A course of a plan as course_info answers it. */
public class CourseDetailEntity {
    private String id;
    private String name;
}
