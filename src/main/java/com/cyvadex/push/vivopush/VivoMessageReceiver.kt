/*
 * vivo push receiver that forwards two events, tagged as Vivo, to the listener on PushManager's
 * companion: a clicked notification copied into an SdkMsgBean, and a non-empty registration id.
 * With no listener set, both events are only logged.
 */
package com.cyvadex.push.vivopush

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cyvadex.push.bean.SdkMsgBean
import com.vivo.push.NoPorGuard
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import push.PushManager
import push.PushVendors

@NoPorGuard
class VivoMessageReceiver : OpenClientPushMessageReceiver() {
    /**
     * 通知点击回调
     * @param context  应用上下文
     * @param message 消息体
     */
    @Override
    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        Log.v("PushMessageReceiver", "onNotificationMessageClicked is called. $message")
        val msgBean = SdkMsgBean()
        // Null message fields leave the bean's empty-string defaults in place.
        message?.title?.apply {
            msgBean.title = this
        }
        message?.content?.apply {
            msgBean.content = this
        }
        message?.skipContent?.apply {
            msgBean.skipContent = this
        }
        (PushManager.Companion as PushManager.Companion).listener?.onSuccessMsgClick(PushVendors.Vendor.Vivo, msgBean)
    }

    /**
     * 获取token
     * @param context 应用上下文
     * @param rid token
     */
    @Override
    override fun onReceiveRegId(context: Context?, rid: String?) {
        Log.e("PushMessageReceiver", "onReceiveRegId is $rid")
        // A null or empty id is ignored, so rid!! below cannot throw.
        if (!TextUtils.isEmpty(rid))
        {
            Log.e("PushMessageReceiver", "onReceiveRegId is aaaa $rid")
            (PushManager.Companion as PushManager.Companion).listener?.onSuccessRegId(PushVendors.Vendor.Vivo, rid!!)
        }
    }

}
