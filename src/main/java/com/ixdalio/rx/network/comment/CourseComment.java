package com.ixdalio.rx.network.comment;

import java.util.List;

/** A page of the comments on a course or topic, and how many there are in all. */
public class CourseComment {
    private List<Item> list;
    private int total;

    public List<Item> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public static class Item {
        private String nick_name;
        private String content;
        private String create_time;

        public String getNick_name() {
            return nick_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
