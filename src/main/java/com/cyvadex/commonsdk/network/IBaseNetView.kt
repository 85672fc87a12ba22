package com.cyvadex.commonsdk.network

import sr.c_2

interface IBaseNetView {
    /**
     * Emits ActivityLifeCircleEvent values for whoever observes the view.
     */
    val publishSubject: c_2<ActivityLifeCircleEvent>

    fun dismissDialog()

    fun showToast(msg:String)

    /**
     * msg has a default, so callers may omit it.
     */
    fun showDialog(msg:String="")
}
