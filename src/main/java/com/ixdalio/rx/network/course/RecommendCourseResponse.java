package com.ixdalio.rx.network.course;

import com.ixdalio.rx.network.BaseModel;

/** The courses recommended to the user. */
public class RecommendCourseResponse extends BaseModel {
    private RecommendCourseModel module;

    public RecommendCourseModel getModule() {
        return module;
    }
}
