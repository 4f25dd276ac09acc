// Stand-in for R8's GeneratedOutlineSupport (a synthetic class no registry serves): the two call chains the app's code was outlined into.
package com.android.tools.r8;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Read from PrintRecordsAct: x(client, request) prepares an API request with the app's client,
 * and B(...) schedules the prepared chain, as the readable pair prepare(client, observable) /
 * schedule(...) does elsewhere in the app.
 */
public final class GeneratedOutlineSupport {

    private GeneratedOutlineSupport() {
    }

    /** Applies the client's transformer to the request. */
    public static <T, R> Observable<R> x(ObservableTransformer<T, R> client, Observable<T> request) {
        return request.compose(client);
    }

    /** Runs the chain on the I/O scheduler and delivers its results on the main thread. */
    public static <T> Observable<T> B(Observable<T> chain) {
        return chain.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
