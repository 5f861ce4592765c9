/*
 * Response model for the course category tree. Each ListModel node can hold its own list of
 * ListModel children, so categories nest to any depth through the same type.
 */
package com.ixdalio.rx.network.course;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The course categories: each has its sub categories in list. */
public class CourseCategoryModel extends BaseModel {
    private List<ListModel> list;

    public List<ListModel> getList() {
        return list;
    }

    public static class ListModel {
        private String id;
        private String name;
        /**
         * Has the same type as the parent node, which is what lets the tree nest.
         */
        private List<ListModel> list;

        public ListModel() {
        }

        /**
         * Leaves list null; attach children afterwards with setList.
         */
        public ListModel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ListModel> getList() {
            return list;
        }

        public void setList(List<ListModel> list) {
            this.list = list;
        }
    }
}
