/*
 * Turns each item an Rx source emits into a call of the subclass's onEvent. Errors and completion
 * end the stream without any further call.
 */
package com.jallevo.app.rx.base.image.gallery.rxbus;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives the picker's result event.
 */
public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    protected abstract void onEvent(T t);

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
