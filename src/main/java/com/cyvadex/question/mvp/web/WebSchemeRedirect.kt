package com.cyvadex.question.mvp.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import app.LogUtil

import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.mvp.activity.MainActivity
import com.cyvadex.question.mvp.activity.WelcomeActivity
import com.cyvadex.question.mvp.bean.Constant

/**
 * Opens the page a link names. A web link (http/https) opens in AppWebActivity. A link into the
 * app ("question://com.cyvadex.question/<route>", from a web page, a push or a deep link) opens the
 * Flutter page <route>: it goes to MainActivity as its "dataUri", which hands it to Flutter; when
 * MainActivity is not open yet the app starts from WelcomeActivity, which passes it on.
 */
object WebSchemeRedirect {

    /** The start of every link into the app. */
    val scheme: String = Constant.APP_TYPE + "://"

    /** The start of a link to one of the app's pages; the page's path follows. */
    val OPENURL: String = scheme + "com.cyvadex.question/"

    /** Pages with a fixed path. */
    enum class UriDefine(val path: String) {
        /** The main screen itself, with no Flutter route. */
        MAIN("main")
    }

    fun handleWebClick(activity: Activity, url: String) {
        handleWebClick(activity, url, "")
    }

    /** title is the page title for a web link. */
    fun handleWebClick(activity: Activity, url: String, title: String) {
        handleWebClick(activity, url, title, null)
    }

    fun handleWebClick(activity: Activity, url: String, title: String, bundle: Bundle?) {
        if (isWebLink(url)) {
            AppWebActivity.show(activity, url, R.color.white, title, false)
            return
        }
        handleWebClick(activity, if (TextUtils.isEmpty(url)) null else Uri.parse(url), bundle, false, false, false)
    }

    /**
     * @param fromOutside the link came from outside the app, through a trampoline that finishes
     *                    next: the page opens in the app's own task
     * @param closeCurrent finish activity once the page is opened
     * @param isPush the link came from a push notification
     */
    fun handleWebClick(activity: Activity, uri: Uri?, bundle: Bundle?, fromOutside: Boolean, closeCurrent: Boolean, isPush: Boolean) {
        val url = uri?.toString() ?: ""
        LogUtil.info("handleWebClick url=$url push=$isPush outside=$fromOutside")
        if (isWebLink(url)) {
            AppWebActivity.show(activity, url, R.color.white, bundle?.getString("title") ?: "", false)
        } else {
            openAppPage(activity, if (isMain(uri)) null else url, fromOutside)
        }
        if (closeCurrent) {
            activity.finish()
        }
    }

    private fun isWebLink(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    private fun isMain(uri: Uri?): Boolean {
        if (uri == null) return true
        val path = uri.toString().removePrefix(OPENURL).substringBefore('?').trim('/')
        return path.isEmpty() || path == UriDefine.MAIN.path
    }

    /** Opens MainActivity with dataUri (null for the main screen alone). */
    private fun openAppPage(activity: Activity, dataUri: String?, fromOutside: Boolean) {
        val mainOpen = App.getInstance()?.hasActivity(MainActivity::class.java) == true
        val intent: Intent
        if (mainOpen) {
            // The open MainActivity gets the link in onNewIntent.
            intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (fromOutside) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            // A fresh task with WelcomeActivity at its root runs the whole start-up (consent,
            // splash) and then opens MainActivity with the link.
            intent = Intent(activity, WelcomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        if (dataUri != null) {
            intent.putExtra("dataUri", dataUri)
        }
        activity.startActivity(intent)
    }
}
