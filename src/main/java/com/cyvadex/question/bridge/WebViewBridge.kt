/*
 * Holds the Flutter webview channel. Incoming calls are only logged and acknowledged, and native
 * code pushes results out through webviewCallBack once initMethodChannel has created the channel.
 */
package com.cyvadex.question.bridge

import app.LogUtil
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object WebViewBridge {
    private var methodChannelName : String = "com.cyvadex.questions.webview"
    var mMethodChannelWebView: MethodChannel? = null

    fun initMethodChannel(messenger: BinaryMessenger){
        mMethodChannelWebView = MethodChannel(messenger, methodChannelName)
        // Calls from Flutter on this channel are logged and answered with no result.
        mMethodChannelWebView?.setMethodCallHandler(MethodChannel.MethodCallHandler { call, result ->
            LogUtil.error("WebViewBridge TAG__ call.method : ${call.method } _argment ; ${call.arguments}")
            result.success(null)
        })
    }

    /**
     * Sends the string as a webViewCallBack call, and does nothing before initMethodChannel.
     */
    fun webviewCallBack(result:String){
        mMethodChannelWebView?.invokeMethod("webViewCallBack", result)
    }
}
