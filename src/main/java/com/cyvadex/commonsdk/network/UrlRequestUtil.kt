package com.cyvadex.commonsdk.network

import app.support.q
import okhttp3.Request
import so.d0_2
import so.e_2
import so.f_2
import so.g0_2
import java.io.IOException

object UrlRequestUtil {
    /**
     * Sends one request and only logs the body or a failure line. Nothing is returned to the
     * caller.
     */
    fun requestUrl() {

        val client = d0_2()
        val request = Request.Builder()
            .B("http://wwww.baidu.com")
            .g()
            .build()
        client.a(request).enqueue(object :f_2{
            override fun onResponse(call: e_2, response: g0_2) {
                q.f("hhh---,onResponse: ${response.o()?.string()}")
            }

            override fun onFailure(call: e_2?, e: IOException?) {
                q.f("hhh---,onFailure")
            }
        })
    }
}
