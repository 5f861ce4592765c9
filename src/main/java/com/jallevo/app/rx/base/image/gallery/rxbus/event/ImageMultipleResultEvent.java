package com.jallevo.app.rx.base.image.gallery.rxbus.event;

import com.jallevo.app.rx.base.image.gallery.bean.MediaBean;

import java.util.List;

/**
 * The images picked in multiple choice, in the order they were ticked.
 */
public class ImageMultipleResultEvent {
    private final List<MediaBean> result;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        this.result = result;
    }

    public List<MediaBean> getResult() {
        return result;
    }
}
