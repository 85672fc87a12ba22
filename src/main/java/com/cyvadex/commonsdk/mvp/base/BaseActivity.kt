package com.cyvadex.commonsdk.mvp.base

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.DialogHelper

import com.cyvadex.commonsdk.network.ActivityLifeCircleEvent
import com.cyvadex.commonsdk.network.IBaseNetView

import rx.subjects.PublishSubject

import window.WindowStyler

/**
 * Base of the app's activities: the white status bar, a toast, the loading dialog that network
 * calls show and dismiss, and the lifecycle events on publishSubject.
 */
open class BaseActivity : AppCompatActivity(), IBaseNetView {

    override val publishSubject: PublishSubject<ActivityLifeCircleEvent> = PublishSubject.create()

    private var loadingDialog: DialogHelper.CommonDialog? = null

    /**
     * The runtime permissions the app asks for, each with its permission name.
     */
    enum class PermissionType(val permission: String) {
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        publishSubject.onNext(ActivityLifeCircleEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        publishSubject.onNext(ActivityLifeCircleEvent.START)
    }

    override fun onResume() {
        super.onResume()
        publishSubject.onNext(ActivityLifeCircleEvent.RESUME)
    }

    override fun onPause() {
        publishSubject.onNext(ActivityLifeCircleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        publishSubject.onNext(ActivityLifeCircleEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        dismissDialog()
        publishSubject.onNext(ActivityLifeCircleEvent.DESTROY)
        super.onDestroy()
    }

    /**
     * White status and navigation bars with dark icons. It takes effect when called before
     * setContentView (the window feature can't be requested later).
     */
    open fun setStatusBar() {
        WindowStyler.setBarColors(this, Color.WHITE, Color.WHITE, true)
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the loading dialog with msg; an empty msg keeps the text of the dialog's layout.
     */
    override fun showDialog(msg: String) {
        if (isFinishing) return
        loadingDialog?.dismiss()
        val dialog = DialogHelper.createProgressDialog(this, msg)
        loadingDialog = dialog
        dialog.show()
    }

    override fun dismissDialog() {
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        loadingDialog = null
    }
}
