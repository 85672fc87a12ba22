/*
 * Base RxJava observer for ResponseData streams: onNext and onCompleted do nothing, onError prints
 * and logs the throwable, and subclasses overriding onNext or onError must call super.
 */
package com.cyvadex.commonsdk.network

import androidx.annotation.CallSuper
import rx.Observer
import app.LogUtil

abstract class XtmObserver <T> : Observer<ResponseData<T>>{
    @CallSuper
    override fun onNext(t: ResponseData<T>) {

    }

    override fun onCompleted() {

    }

    @CallSuper
    override fun onError(e: Throwable?) {
        e?.printStackTrace()
        LogUtil.debug("e=" + e.toString())
    }
}
