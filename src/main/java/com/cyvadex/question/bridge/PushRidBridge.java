package com.cyvadex.question.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvadex.exam.BlankActivity;
import com.cyvadex.push.bean.SdkMsgBean;
import com.cyvadex.question.App;

import java.util.HashMap;
import java.util.Map;

import app.LogUtil;
import app.PushUrlReplacer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import push.PushListener;
import push.PushManager;
import push.PushVendors;

/**
 * Push for Flutter: starts the phone maker's push SDK (PushManager) and tells Flutter the push id
 * it registered with, and the page link the app was opened with.
 * <p>
 * Channel "com.cyvadex.questions.pushRid". Dart calls "getPushRid" (answers {rid, type}, empty
 * until registered) and "getDataUri" (the link once, then ""). Native invokes "pushRid" with
 * {rid, type} when the id arrives. A tapped notification opens its link through BlankActivity.
 * <p>
 * Java rather than a Kotlin object: PushManager's Companion is a Java field, which Kotlin can't
 * reach past the nested class of the same name.
 */
public final class PushRidBridge {

    private static final String METHOD_CHANNEL_NAME = "com.cyvadex.questions.pushRid";

    public static MethodChannel mMethodChannelPushRid;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static String dataUri;
    private static String regId = "";
    private static String vendor = "";
    private static boolean sdkStarted;

    private PushRidBridge() {
    }

    /** Opens the channel; dataUri is the link MainActivity was opened with (null or "" for none). */
    public static void initMethodCHannel(BinaryMessenger messenger, String uri) {
        dataUri = TextUtils.isEmpty(uri) ? null : toRoute(uri);
        mMethodChannelPushRid = new MethodChannel(messenger, METHOD_CHANNEL_NAME);
        mMethodChannelPushRid.setMethodCallHandler((call, result) -> {
            LogUtil.info("PushRidBridge call.method : " + call.method);
            switch (call.method) {
                case "getPushRid":
                    result.success(ridInfo());
                    break;
                case "getDataUri":
                    // The link opens its page once.
                    result.success(dataUri == null ? "" : dataUri);
                    dataUri = null;
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }

    /** Starts the phone maker's push SDK, once per process. */
    public static void initPushSdk(Context context) {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        PushManager.Companion.getOrCreateInstance().init((Application) context.getApplicationContext(), LISTENER, true);
    }

    private static Map<String, String> ridInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("rid", regId);
        info.put("type", vendor);
        return info;
    }

    /** The push link without the app's "question://com.cyvadex.question/" start. */
    private static String toRoute(String uri) {
        return new PushUrlReplacer().replacePushUrl(uri, App.getInstance().getPackageName());
    }

    private static final PushListener LISTENER = new PushListener() {
        @Override
        public void onSuccessRegId(PushVendors.Vendor sdkPushType, String id) {
            LogUtil.info("push regId " + sdkPushType + ": " + id);
            MAIN_HANDLER.post(() -> {
                regId = id;
                vendor = sdkPushType.name();
                if (mMethodChannelPushRid != null) {
                    mMethodChannelPushRid.invokeMethod("pushRid", ridInfo());
                }
            });
        }

        @Override
        public void onSuccessMsg(PushVendors.Vendor sdkPushType, SdkMsgBean sdkMsgBean) {
            LogUtil.info("push message " + sdkPushType + ": " + sdkMsgBean.getTitle());
        }

        @Override
        public void onSuccessMsgClick(PushVendors.Vendor sdkPushType, SdkMsgBean sdkMsgBean) {
            Context context = App.getInstance();
            Intent intent = new Intent(context, BlankActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(sdkMsgBean.getSkipContent())) {
                intent.putExtra(BlankActivity.Companion.getPUSH_URL_KEY(), sdkMsgBean.getSkipContent());
            }
            context.startActivity(intent);
        }
    };
}
