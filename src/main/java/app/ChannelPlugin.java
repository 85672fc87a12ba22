/*
 * Bridges a Flutter MethodChannel to the click-reporting SDK. attach creates the channel on the
 * given messenger under channelName and routes every call to onMethodCall, which handles onEvent,
 * onPageEvent and setLoginId. Both event methods go through reportEvent, which fills an
 * UploadClickInfoRequest with the device id, login id, app type and referer held by the SDK
 * classes and queues it on the CommonSdk instance. The channel lives in a static field, so a later
 * attach replaces it.
 */
package app;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.bean.UploadClickInfoRequest;
import com.cyvadex.commonsdk.bean.UserInfoModel;

import sdk.clicks.ClickSource;
import sdk.clicks.CommonSdk;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChannelPlugin {

    @NotNull
    public static final ChannelPlugin INSTANCE = new ChannelPlugin();
    /**
     * Shared by all callers; it stays null until attach runs.
     */
    @Nullable
    public static MethodChannel channel = null;

    /**
     * Must match the channel name the Flutter side opens, or that side's calls never arrive here.
     */
    @NotNull
    public static String channelName = "com.cyvadex.flutter.commonsdk";

    public static final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        LogUtil.error("TAG__ call.method : " + call.method + " _argment ; " + call.arguments);
        LogUtil.error("TAG__ g1111111111111111111 " + call.method);
        String method = call.method;
        if (method != null) {
            // Dispatches on the hash of the method name, then equals confirms the exact name,
            // since different strings can share a hash. Unmatched names return without answering
            // result.
            switch (method.hashCode()) {
                case -1349761029:
                    if (method.equals("onEvent")) {
                        String eventId = call.argument("eventId");
                        String source = call.argument("source");
                        String time = call.argument("time");
                        // time arrives as a decimal string and an absent value means 0. A
                        // non-numeric value throws NumberFormatException out of this handler
                        // before result is answered.
                        long parsedTime = time != null ? Long.parseLong(time) : 0L;
                        // Missing event ids and sources become empty strings, so reportEvent is
                        // not handed null for them.
                        if (eventId == null) {
                            eventId = "";
                        }
                        if (source == null) {
                            source = "";
                        }
                        INSTANCE.reportEvent(eventId, source, parsedTime);
                        // Replies with the fixed text "json" once reportEvent returns, whether or
                        // not a CommonSdk instance took the request.
                        result.success("json");
                        return;
                    }
                    return;
                case -978957406:
                    if (method.equals("setLoginId")) {
                        String loginId = call.argument("loginId");
                        LogUtil.error("loginId=" + loginId);
                        // The stored login id is read back by reportEvent for later events.
                        UserInfoModel.setLoginId(loginId);
                        result.success("json");
                        return;
                    }
                    return;
                case 829136428:
                    // Takes the same steps as onEvent, so both names produce the same kind of
                    // request.
                    if (method.equals("onPageEvent")) {
                        String eventId = call.argument("eventId");
                        String source = call.argument("source");
                        String time = call.argument("time");
                        long parsedTime = time != null ? Long.parseLong(time) : 0L;
                        if (eventId == null) {
                            eventId = "";
                        }
                        if (source == null) {
                            source = "";
                        }
                        INSTANCE.reportEvent(eventId, source, parsedTime);
                        result.success("json");
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final void reportEvent(String eventId, String source, long time) {
        UploadClickInfoRequest uploadClickInfoRequest = new UploadClickInfoRequest();
        String deviceId = UserInfoModel.getDeviceId();
        Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(...)");
        uploadClickInfoRequest.setDevice_id(deviceId);
        String appType = ConstantCommon.APP_TYPE;
        Intrinsics.checkNotNullExpressionValue(appType, "APP_TYPE");
        uploadClickInfoRequest.setApp_type(appType);
        uploadClickInfoRequest.setSource(source);
        String loginId = UserInfoModel.getLoginId();
        Intrinsics.checkNotNullExpressionValue(loginId, "getLoginId(...)");
        uploadClickInfoRequest.setLogin_id(loginId);
        String pageReferer = ConstantCommon.page_referer;
        Intrinsics.checkNotNullExpressionValue(pageReferer, "page_referer");
        uploadClickInfoRequest.setReferer(pageReferer);
        uploadClickInfoRequest.setTime(time);
        // The type field carries the position of FLUTTER in ClickSource, so reordering that enum
        // changes the value sent.
        uploadClickInfoRequest.setType(ClickSource.FLUTTER.ordinal());
        uploadClickInfoRequest.setEvent_id(eventId);
        CommonSdk commonSdk = CommonSdk.Companion.getInstance();
        // Without a CommonSdk instance the request is dropped silently.
        if (commonSdk != null) {
            commonSdk.enqueueClick(uploadClickInfoRequest);
        }
    }

    @Nullable
    public final MethodChannel getChannel() {
        return channel;
    }

    public final void setChannel(@Nullable MethodChannel methodChannel) {
        channel = methodChannel;
    }

    public final void attach(@NotNull BinaryMessenger messenger) {
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        setChannel(new MethodChannel(messenger, channelName));
        MethodChannel methodChannel = getChannel();
        if (methodChannel != null) {
            // The handler forwards to the static onMethodCall, so the channel carries no
            // per-instance state.
            methodChannel.setMethodCallHandler((methodCall, result) -> {
                onMethodCall(methodCall, result);
            });
        }
    }
}
