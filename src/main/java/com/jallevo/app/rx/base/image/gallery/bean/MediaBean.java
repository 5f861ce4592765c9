package com.jallevo.app.rx.base.image.gallery.bean;

/**
 * One image of the device, by its file path.
 */
public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
