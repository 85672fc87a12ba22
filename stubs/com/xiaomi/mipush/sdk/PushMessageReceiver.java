// Stand-in for MiPush's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver), written from the
// app's MiMessageReceiver and the manifest entry that declares it (actions
// com.xiaomi.mipush.RECEIVE_MESSAGE, MESSAGE_ARRIVED and ERROR). A broadcast to it carries either a
// command result (Serializable extra "key_command", a MiPushCommandMessage) or a message (extra
// "key_message", a MiPushMessage, with "message_type" "pass_through" or "clicked" on
// RECEIVE_MESSAGE); onReceive hands it to the matching callback. MiPushClient.registerPush
// answers this way.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String KEY_COMMAND = "key_command";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage result = (MiPushCommandMessage) command;
            if ("register".equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            }
            onCommandResult(context, result);
            return;
        }
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (!(message instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage pushMessage = (MiPushMessage) message;
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, pushMessage);
        } else if (TYPE_CLICKED.equals(intent.getStringExtra(KEY_MESSAGE_TYPE))) {
            onNotificationMessageClicked(context, pushMessage);
        } else {
            onReceivePassThroughMessage(context, pushMessage);
        }
    }

    /** The result of a command (registration, alias, account, topic, accept time). */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** A notification message has been shown. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** The user has tapped a notification message. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** A pass-through (data) message has arrived. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The result of registerPush. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
