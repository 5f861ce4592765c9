/*
 * One topic comment: its id, text and creation time, all strings, read through getters only.
 */
package com.ixdalio.rx.network.common;

public class Comment {
    private String id;
    private String content;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
