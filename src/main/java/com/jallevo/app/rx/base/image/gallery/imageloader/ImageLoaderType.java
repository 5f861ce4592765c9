package com.jallevo.app.rx.base.image.gallery.imageloader;

/**
 * The library the picker shows its thumbnails with.
 */
public enum ImageLoaderType {
    GLIDE
}
