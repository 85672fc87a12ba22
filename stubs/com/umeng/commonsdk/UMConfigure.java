// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure), written from
// app.support.AppUtils: preInit, submitPolicyGrantResult, init, getOaid. Umeng is a vendor
// analytics service; this stand-in sends nothing anywhere. It keeps the configuration the app
// gives it (app key, channel, device type, whether the user granted the privacy policy) in the
// app's preferences and answers getOaid plainly: this device has no OAID provider, so the answer
// is "" (on a worker thread, as the SDK answers).
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {

    /** Device type for init: a phone. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static final String PREFS = "umeng_common_config";

    private UMConfigure() {
    }

    /** Records the app key and channel before the user has agreed to the privacy policy. */
    public static void preInit(Context context, String appKey, String channel) {
        prefs(context).edit()
                .putString("appkey", appKey)
                .putString("channel", channel)
                .apply();
    }

    /** Records whether the user granted the privacy policy; init does nothing until they have. */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        prefs(context).edit().putBoolean("policy_granted", granted).apply();
    }

    /** Starts the SDK with its configuration, once the policy has been granted. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("policy_granted", false)) {
            Log.w(TAG, "init skipped: the privacy policy has not been granted");
            return;
        }
        prefs.edit()
                .putString("appkey", appKey)
                .putString("channel", channel)
                .putInt("device_type", deviceType)
                .putBoolean("initialized", true)
                .apply();
    }

    /** Answers the device's OAID to the listener: "" here, as no OAID provider is present. */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(() -> listener.onGetOaid(""), "umeng-oaid").start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
