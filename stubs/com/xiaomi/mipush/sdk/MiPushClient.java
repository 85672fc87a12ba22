// Stand-in for MiPush's client (com.xiaomi.mipush.sdk.MiPushClient), written from push.PushManager:
// registerPush(context, appId, appKey). Xiaomi's push service is a vendor service; this stand-in
// answers the registration itself: it gives the app a registration id (made once and kept in the
// app's preferences) and sends the "register" command result to the app's PushMessageReceiver
// subclasses that the manifest declares for com.xiaomi.mipush.RECEIVE_MESSAGE. An empty app id or
// key is answered with a failed registration.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MiPushClient {

    private static final String PREFS = "mipush_client";
    /** Result code of a registration refused for a missing app id or key. */
    private static final long ERROR_INVALID_CREDENTIALS = 70000001L;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", Collections.emptyList(),
                    ERROR_INVALID_CREDENTIALS, "app id or app key is empty");
        } else {
            result = new MiPushCommandMessage("register", Collections.singletonList(registrationId(app, appId)),
                    0L, "");
        }
        Intent query = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo receiver : receivers) {
            Intent answer = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setClassName(app.getPackageName(), receiver.activityInfo.name)
                    .putExtra(PushMessageReceiver.KEY_COMMAND, result);
            app.sendBroadcast(answer);
        }
    }

    private static String registrationId(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "reg_id_" + appId;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
