/*
 * View contract for network calls: dialog and toast feedback plus a PublishSubject of lifecycle
 * events.
 */
package com.cyvadex.commonsdk.network

import rx.subjects.PublishSubject

interface IBaseNetView {
    val publishSubject: PublishSubject<ActivityLifeCircleEvent>

    fun dismissDialog()

    fun showToast(msg:String)

    fun showDialog(msg:String="")
}
