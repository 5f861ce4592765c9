/*
 * Holds one list of CourseEntity items; getList returns that same list, or null if it was never
 * set.
 */
package com.ixdalio.rx.network.user;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.course.CourseEntity;

import java.util.List;

/** The user's bought or favoured courses. */
public class MineCourseModel extends BaseModel {
    private List<CourseEntity> list;

    public List<CourseEntity> getList() {
        return list;
    }
}
