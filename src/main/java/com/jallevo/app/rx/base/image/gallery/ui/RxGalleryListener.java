/*
 * Keeps a single process-wide listener in a static instance. Setting it again replaces the earlier
 * one, and the getter returns null until something sets it.
 */
package com.jallevo.app.rx.base.image.gallery.ui;

import com.jallevo.app.rx.base.image.gallery.ui.base.IRadioImageCheckedListener;

/**
 * Holds the listener the picker tells of a cropped image.
 */
public class RxGalleryListener {
    /**
     * Created eagerly with the class, so every getInstance call returns this same object.
     */
    private static final RxGalleryListener INSTANCE = new RxGalleryListener();

    private IRadioImageCheckedListener radioImageCheckedListener;

    public static RxGalleryListener getInstance() {
        return INSTANCE;
    }

    public void setRadioImageCheckedListener(IRadioImageCheckedListener listener) {
        this.radioImageCheckedListener = listener;
    }

    public IRadioImageCheckedListener getRadioImageCheckedListener() {
        return radioImageCheckedListener;
    }
}
