package com.ixdalio.rx.network.course;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The courses related to a course. */
public class CourseRelatedModule extends BaseModel {
    private List<CourseEntity> list;

    public List<CourseEntity> getList() {
        return list;
    }
}
