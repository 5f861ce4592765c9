package com.jallevo.app.rx.base.image.gallery.ui.base;

/**
 * Told of the cropped image in single choice; says whether the picker closes then.
 */
public interface IRadioImageCheckedListener {
    void cropAfter(Object t);

    boolean isActivityFinish();
}
