/*
 * Generic presenter callbacks for a network request's start, typed success, error and completion.
 */
package com.cyvadex.commonsdk.network

interface IBaseNetPresenter<T> {
    //请求失败
    fun requestError(e: Throwable)

    //请求成功
    fun retuestSuccess(response: T)

    //请求前的操作
    fun beforeRequest()

    //请求结束
    fun requestComplete()

}
