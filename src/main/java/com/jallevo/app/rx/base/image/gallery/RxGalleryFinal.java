package com.jallevo.app.rx.base.image.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallevo.app.rx.base.image.gallery.imageloader.ImageLoaderType;
import com.jallevo.app.rx.base.image.gallery.rxbus.RxBusResultDisposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Builds a request for the image picker ({@link GalleryActivity}) and opens it. The result event
 * goes to the subscriber: an ImageMultipleResultEvent in multiple choice, an ImageRadioResultEvent
 * in single choice (with crop, the cropped file also goes to RxGalleryListener's listener).
 */
public class RxGalleryFinal {
    /** The request the picker on screen serves: the one opened last. */
    static RxGalleryFinal current;

    private final Context context;
    boolean radio;
    int maxSize = 1;
    boolean crop;
    int aspectX = 1;
    int aspectY = 1;
    int maxResultWidth;
    int maxResultHeight;
    private RxBusResultDisposable<?> disposable;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Images are the only media this picker lists. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    /** How many images multiple choice takes at most. */
    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    public RxGalleryFinal cropWithAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /** The cropped image is scaled down to fit these pixels. */
    public RxGalleryFinal cropMaxResultSize(int width, int height) {
        maxResultWidth = width;
        maxResultHeight = height;
        return this;
    }

    /** Glide is the only loader the picker has. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> disposable) {
        this.disposable = disposable;
        return this;
    }

    public void openGallery() {
        current = this;
        Intent intent = new Intent(context, GalleryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Hands the result event to the subscriber, once. */
    @SuppressWarnings("unchecked")
    void deliver(Object event) {
        if (disposable != null) {
            Observable.just(event).subscribe((Observer<Object>) disposable);
            disposable = null;
        }
    }
}
