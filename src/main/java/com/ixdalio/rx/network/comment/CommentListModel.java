package com.ixdalio.rx.network.comment;

import com.ixdalio.rx.network.BaseModel;

/** A page of comments on a course or topic. */
public class CommentListModel extends BaseModel {
    private CourseComment comment;

    public CourseComment getComment() {
        return comment;
    }
}
