package com.jallevo.app.rx.base.image.gallery.rxbus.event;

import com.jallevo.app.rx.base.image.gallery.bean.MediaBean;

/**
 * The one image picked in single choice.
 */
public class ImageRadioResultEvent {
    final MediaBean result;

    public ImageRadioResultEvent(MediaBean result) {
        this.result = result;
    }
}
