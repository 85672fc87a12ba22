// Stand-in for vivo push's client (com.vivo.push.PushClient), written from push.PushManager:
// getInstance(context).initialize(config), isSupport(), turnOnPush(listener), getRegId(listener).
// vivo's push service is a vendor service; this stand-in answers it plainly: the device supports
// push; once initialised with the privacy statement agreed, turning push on succeeds (state 0),
// gives the app a registration id (made once and kept in the app's preferences) and sends it to
// the app's OpenClientPushMessageReceiver subclasses that the manifest declares; getRegId answers
// that id. Answers come on the main thread.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.List;
import java.util.UUID;

public final class PushClient {

    private static final String PREFS = "vivo_push";
    /** Answer codes: success, not initialised, privacy statement not agreed, push not on yet. */
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_NOT_INITIALIZED = 101;
    private static final int STATE_PRIVACY_NOT_AGREED = 102;
    private static final int STATE_NOT_TURNED_ON = 103;

    private static PushClient instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PushConfig config;
    private boolean turnedOn;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize(PushConfig pushConfig) {
        config = pushConfig;
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state;
        if (config == null) {
            state = STATE_NOT_INITIALIZED;
        } else if (!config.isAgreePrivacyStatement()) {
            state = STATE_PRIVACY_NOT_AGREED;
        } else {
            state = STATE_SUCCESS;
            turnedOn = true;
            sendRegId(regId());
        }
        if (listener != null) {
            main.post(() -> listener.onStateChanged(state));
        }
    }

    public void getRegId(final IPushQueryActionListener listener) {
        if (listener == null) {
            return;
        }
        if (turnedOn) {
            final String id = regId();
            main.post(() -> listener.onSuccess(id));
        } else {
            final Integer code = config == null ? STATE_NOT_INITIALIZED : STATE_NOT_TURNED_ON;
            main.post(() -> listener.onFail(code));
        }
    }

    private String regId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("reg_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", id).apply();
        }
        return id;
    }

    private void sendRegId(String id) {
        Intent query = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo receiver : receivers) {
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                    .setClassName(context.getPackageName(), receiver.activityInfo.name)
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, id));
        }
    }
}
