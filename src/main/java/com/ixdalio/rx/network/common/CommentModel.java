/*
 * Response model wrapping a list of Comment entries; the list stays null unless filled.
 */
package com.ixdalio.rx.network.common;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The user's comments on topics. */
public class CommentModel extends BaseModel {
    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }
}
