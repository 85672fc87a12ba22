package com.cyvadex.question.bridge

import android.app.Activity
import android.os.Build

import app.LogUtil

import com.cyvadex.commonsdk.bean.ConstantCommon
import com.cyvadex.commonsdk.bean.UserInfoModel
import com.cyvadex.commonsdk.network.NetworkUtils
import com.cyvadex.question.mvp.bean.Constant

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Device facts for Flutter's invitations (matching an install to the invite that led to it): the
 * device, screen, app version, channel, network, the query of the link the app was opened with
 * and, once the user has agreed to the privacy policy, the device ids.
 * <p>
 * Channel "com.cyvadex.questions.invite": native invokes "deviceInfo" with the facts each time
 * MainActivity comes to the front; Dart may ask "getDeviceInfo" for the latest.
 */
object InviteBridge {
    private var methodChannelName: String = "com.cyvadex.questions.invite"
    var mMethodChannelInvite: MethodChannel? = null
    private var deviceInfo: HashMap<String, String> = HashMap()

    fun initMethodCHannel(messenger: BinaryMessenger) {
        mMethodChannelInvite = MethodChannel(messenger, methodChannelName)
        mMethodChannelInvite?.setMethodCallHandler(MethodChannel.MethodCallHandler { call, result ->
            LogUtil.error("InviteBridge TAG__ call.method : ${call.method} _argment ; ${call.arguments}")
            when (call.method) {
                "getDeviceInfo" -> result.success(HashMap(deviceInfo))
                else -> result.notImplemented()
            }
        })
    }

    fun getDeviceInfo(activity: Activity) {
        val dm = activity.resources.displayMetrics
        val info = HashMap<String, String>()
        info["brand"] = Build.BRAND ?: ""
        info["model"] = Build.MODEL ?: ""
        info["osVersion"] = Build.VERSION.RELEASE ?: ""
        info["width"] = dm.widthPixels.toString()
        info["height"] = dm.heightPixels.toString()
        info["appVersion"] = Constant.ApiConfig.APP_VERSION ?: ""
        info["channel"] = ConstantCommon.CHANNEL ?: ""
        info["network"] = NetworkUtils.getNetworkType(activity)
        info["query"] = activity.intent?.data?.encodedQuery ?: ""
        if (UserInfoModel.getPermissionAgree() == "1") {
            info["deviceId"] = UserInfoModel.getDeviceId() ?: ""
            info["oaid"] = UserInfoModel.getOaid() ?: ""
        }
        deviceInfo = info
        mMethodChannelInvite?.invokeMethod("deviceInfo", HashMap(info))
    }
}
