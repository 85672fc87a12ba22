// Stand-in for Heytap (OPPO) push's client (com.heytap.msp.push.HeytapPushManager), written from
// push.PushManager: init, isSupportPush, register, getRegister, requestNotificationPermission.
// OPPO's push service is a vendor service; this stand-in answers it plainly: the device supports
// push, a registration with an app key and secret gets a registration id (made once and kept in
// the app's preferences), answers go to the registered callback on the main thread, and the
// notification check reports whether the app's notifications are enabled.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {

    private static final String PREFS = "heytap_push";
    /** Answer codes: success, and a registration without app key or secret. */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_INVALID_APP = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static ICallBackResultService callback;
    private static String registerId;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        appContext = context.getApplicationContext();
        callback = resultService;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            answer(c -> c.onRegister(CODE_INVALID_APP, null, "app key or app secret is empty", null));
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "register_id_" + appKey;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        registerId = id;
        final String answered = id;
        answer(c -> c.onRegister(CODE_SUCCESS, answered, appContext.getPackageName(), null));
    }

    /** Answers the current registration to the registered callback again. */
    public static void getRegister() {
        final String id = registerId;
        if (id != null) {
            answer(c -> c.onRegister(CODE_SUCCESS, id, appContext.getPackageName(), null));
        } else {
            answer(c -> c.onRegister(CODE_INVALID_APP, null, "not registered", null));
        }
    }

    /**
     * Checks whether the app may show notifications and reports it through
     * onGetNotificationStatus (asking the user needs an Activity, which this call has not).
     */
    public static void requestNotificationPermission() {
        if (appContext == null) {
            return;
        }
        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
        final int status = manager != null && manager.areNotificationsEnabled() ? 0 : 1;
        answer(c -> c.onGetNotificationStatus(CODE_SUCCESS, status));
    }

    private interface Answer {
        void to(ICallBackResultService callback);
    }

    private static void answer(Answer answer) {
        final ICallBackResultService target = callback;
        if (target != null) {
            MAIN.post(() -> answer.to(target));
        }
    }
}
