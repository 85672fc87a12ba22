package com.cyvadex.commonsdk.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Runs an API call: the request goes out on RxJava's io threads and the observer hears the reply
 * on the main thread.
 */
public class XtmHttp {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** RxJava 1's main-thread scheduler: each task is posted to the main looper. */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_HANDLER::post);

    public static <T> Subscription toSubscribe(Observable<? extends ResponseData<?>> observable,
                                               Observer<? super ResponseData<T>> observer) {
        return toSubscribe(observable, observer, 0L);
    }

    /**
     * As above, with the request sent delayMs milliseconds later (0 sends it at once). The reply's
     * data is handed on as the observer's type; the service interface declares the same type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Subscription toSubscribe(Observable<? extends ResponseData<?>> observable,
                                               Observer<? super ResponseData<T>> observer,
                                               long delayMs) {
        Observable<ResponseData<T>> source = (Observable<ResponseData<T>>) (Observable<?>) observable;
        if (delayMs > 0) {
            source = source.delaySubscription(delayMs, TimeUnit.MILLISECONDS);
        }
        return source.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(observer);
    }
}
