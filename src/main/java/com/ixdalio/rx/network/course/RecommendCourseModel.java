package com.ixdalio.rx.network.course;

/** The module of courses recommended to the user. */
public class RecommendCourseModel {
}
