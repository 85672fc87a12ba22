// Stand-in for vivo push's receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver), written
// from the app's VivoMessageReceiver and its manifest entry (action
// com.vivo.pushclient.action.RECEIVE). A broadcast to it carries either a registration id (String
// extra "reg_id") or a tapped notification (Serializable extra "notification", an
// UPSNotificationMessage); onReceive hands it to the matching callback. PushClient.turnOnPush
// delivers the registration id this way.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_NOTIFICATION = "notification";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
        Object notification = intent.getSerializableExtra(EXTRA_NOTIFICATION);
        if (notification instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) notification);
        }
    }

    /** The user has tapped a notification. */
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    /** Push has been turned on with this registration id. */
    public void onReceiveRegId(Context context, String regId) {
    }
}
