/*
 * Sends one fixed GET request asynchronously through OkHttp and only logs the result, returning
 * nothing to the caller.
 */
package com.cyvadex.commonsdk.network

import app.LogUtil
import okhttp3.Request
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

object UrlRequestUtil {
    fun requestUrl() {

        // A new client is created on every call, so no connection pool or settings are shared with
        // other requests.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("http://wwww.baidu.com")
            .get()
            .build()
        client.newCall(request).enqueue(object :Callback{
            override fun onResponse(call: Call, response: Response) {
                // This runs on an OkHttp background thread, and string() reads the whole body into
                // memory.
                LogUtil.debug("hhh---,onResponse: ${response.body?.string()}")
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.debug("hhh---,onFailure")
            }
        })
    }
}
