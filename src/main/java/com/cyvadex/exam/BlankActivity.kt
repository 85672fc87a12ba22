/*
 * Headless entry activity that finds a target uri, hands it on and finishes at once. The uri comes
 * from the intent data or, if that is missing and extras exist, from the Push_Url extra or the
 * "url" field of a Xiaomi push message's JSON content, and then the launch is flagged as a push.
 * With no App instance the uri opens AppWebActivity in a new, cleared task; otherwise
 * WebSchemeRedirect handles it, and with no usable uri the main page is opened.
 */
package com.cyvadex.exam

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.LogUtil
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.App
import com.cyvadex.question.mvp.web.AppWebActivity
import com.cyvadex.question.mvp.web.WebSchemeRedirect
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONException
import org.json.JSONObject

class BlankActivity : BaseActivity() {

    companion object {
        val TAG = "BlankActivity"
        val PUSH_URL_KEY = "Push_Url"
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        val intent = intent

        var uri = intent.data

        Log.d(TAG, "onCreate--uri=" + uri)

        bundle?.getString(PUSH_URL_KEY)
        Log.d(TAG, "sdasd--uri=$uri")
        var isPush = false
        if (uri == null && bundle != null) {
            var dataUri = bundle.getString(PUSH_URL_KEY)

            if (TextUtils.isEmpty(dataUri)) {
                dataUri = bundle.getString(PUSH_URL_KEY)
            }

            if (!TextUtils.isEmpty(dataUri)) {
                uri = Uri.parse(dataUri)
            }

            // A Xiaomi message in key_message replaces the Push_Url value; content without a url
            // key yields an empty uri, which the check below treats as absent, while malformed
            // JSON keeps the earlier uri.
            if (intent.getSerializableExtra("key_message") != null && intent.getSerializableExtra("key_message") is MiPushMessage) {
                val miPushMessage = intent.getSerializableExtra("key_message") as MiPushMessage
                if (!TextUtils.isEmpty(miPushMessage.content)) {
                    try {
                        val jsonObject = JSONObject(miPushMessage.content)
                        uri = Uri.parse(if (jsonObject.has("url")) jsonObject.getString("url") else "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            // Set whenever the intent had no data but had extras, even if no uri was found.
            isPush = true
        }

        Log.d(TAG, "tnotify--uri=" + uri)
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (App.getInstance() == null) {
                LogUtil.error("====>BlankActivity 11")
                Log.e("TAG", "instance == null  " + uri)
                // The uri is passed both as intent data and as the dataUri string extra.
                val intent = Intent()
                intent.data = uri
                intent.putExtra("dataUri", uri.toString())
                intent.setClass(this, AppWebActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)

            } else {
                WebSchemeRedirect.handleWebClick(this, uri, bundle, true, false, isPush)
            }

        } else {
            // Fallback when no uri was resolved: open the main page path through the OPENURL
            // scheme.
            WebSchemeRedirect.handleWebClick(this, WebSchemeRedirect.OPENURL + WebSchemeRedirect.UriDefine.MAIN.path, "", bundle)
        }

        // Finishing immediately keeps this blank screen out of the back stack.
        finish()
    }
}
