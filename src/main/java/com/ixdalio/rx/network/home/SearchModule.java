package com.ixdalio.rx.network.home;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** What the global search found: courses and topics. */
public class SearchModule extends BaseModel {
    private List<SearchEntity> courses;
    private List<SearchEntity> topics;

    public List<SearchEntity> getCourses() {
        return courses;
    }

    public List<SearchEntity> getTopics() {
        return topics;
    }
}
