/*
 * Presenter holding a marker MainView and the hosting BaseActivity; updateImage has an empty body
 * and changes no state.
 */
package com.cyvadex.question.mvp.presenter

import com.cyvadex.commonsdk.mvp.base.BaseActivity

public class MainPresenter(private val view: MainView, private var mActivity: BaseActivity) {

    interface MainView

    fun updateImage(path: String) {
    }
}
