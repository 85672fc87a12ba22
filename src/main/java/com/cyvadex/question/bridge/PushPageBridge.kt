package com.cyvadex.question.bridge

import app.LogUtil
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Opens a Flutter page for a push or a link that arrives while the app runs: native invokes
 * "pushPage" with the page's route on the channel "com.cyvadex.questions.pushPage".
 */
object PushPageBridge {
    private var methodChannelName: String = "com.cyvadex.questions.pushPage"
    var mMethodChannelPushPage: MethodChannel? = null

    fun initMethodCHannel(messenger: BinaryMessenger) {
        mMethodChannelPushPage = MethodChannel(messenger, methodChannelName)
        // Dart has nothing to ask on this channel.
        mMethodChannelPushPage?.setMethodCallHandler(MethodChannel.MethodCallHandler { call, result ->
            LogUtil.error("PushPageBridge TAG__ call.method : ${call.method} _argment ; ${call.arguments}")
            result.notImplemented()
        })
    }

    /**
     * Does nothing until initMethodCHannel has created the channel.
     */
    fun pushPage(route: String) {
        LogUtil.info("PushPageBridge pushPage: $route")
        mMethodChannelPushPage?.invokeMethod("pushPage", route)
    }
}
