/*
 * Response model for a page of courses. Each ListModel carries an id, name, play count, image URL,
 * organization name and test hours, read through getters only. Unlike the classes in
 * CourseInfoModel, these entries are not Parcelable.
 */
package com.ixdalio.rx.network.course;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** A page of courses from the course list, search and module lists. */
public class CourseListModel extends BaseModel {
    private List<ListModel> list;

    public List<ListModel> getList() {
        return list;
    }

    public static class ListModel {
        private String id;
        private String name;
        /**
         * An int, so a missing count reads as 0.
         */
        private int plays;
        private String imageUrl;
        private String testHours;
        private String orgName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPlays() {
            return plays;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTestHours() {
            return testHours;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
