/*
 * Callback contract for the push layer: subclasses must handle registration ids, which PushManager
 * delivers tagged with the vendor, while the message-received and message-click hooks do nothing
 * unless overridden.
 */
package push;

import com.cyvadex.push.bean.SdkMsgBean;

public abstract class PushListener {
    /**
     * 获取到厂商订阅的regId
     */
    public abstract void onSuccessRegId(@org.jetbrains.annotations.NotNull PushVendors.Vendor sdkPushType, @org.jetbrains.annotations.NotNull String regId);

    /**
     * aPush sdk 收到消息
     */
    public void onSuccessMsg(@org.jetbrains.annotations.NotNull PushVendors.Vendor sdkPushType, @org.jetbrains.annotations.NotNull SdkMsgBean sdkMsgBean) {

    }

    /**
     * aPush sdk 点击消息
     */
    public void onSuccessMsgClick(@org.jetbrains.annotations.NotNull PushVendors.Vendor sdkPushType, @org.jetbrains.annotations.NotNull SdkMsgBean sdkMsgBean) {

    }
}
