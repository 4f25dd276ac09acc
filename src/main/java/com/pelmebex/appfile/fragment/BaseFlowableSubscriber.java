package com.pelmebex.appfile.fragment;

import com.pelmebex.common.log.Logger2;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * BaseObserver's form for a Flowable request: each value goes to onSuccess, an error to onFailure
 * with its message; getTag names the request in the log.
 */
public abstract class BaseFlowableSubscriber<T> extends DisposableSubscriber<T> {

    public abstract String getTag();

    public abstract void onSuccess(T t);

    public void onFailure(Throwable throwable, String message) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log(getTag() + " failed: " + e);
        onFailure(e, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
