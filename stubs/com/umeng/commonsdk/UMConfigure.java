// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure), written from
// app.support.AppUtils: preInit, submitPolicyGrantResult, init, getOaid. Umeng is a vendor
// analytics service; this stand-in is plain: it sends and keeps nothing, so the set-up calls do
// nothing, and getOaid answers that this device has no OAID provider: "" (on a worker thread, as
// the SDK answers).
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {

    /** Device type for init: a phone. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** Takes the app key and channel before the user has agreed to the privacy policy. */
    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Takes whether the user granted the privacy policy. */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    /** Starts the SDK with its configuration. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /** Answers the device's OAID to the listener: "" here, as no OAID provider is present. */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(() -> listener.onGetOaid(""), "umeng-oaid").start();
    }
}
