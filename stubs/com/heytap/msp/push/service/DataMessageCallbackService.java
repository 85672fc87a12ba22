// Stand-in for Heytap (OPPO) push's message service (com.heytap.msp.push.service.
// DataMessageCallbackService), written from the app's OppoDataMessageCallbackService and its
// manifest entry (actions com.heytap.mcs.action.RECEIVE_MCS_MESSAGE and
// com.heytap.msp.push.RECEIVE_MCS_MESSAGE). Each start carries a pass-through message as the String
// extra "content"; it is handed to processMessage, which subclasses override.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_CONTENT)) {
            processMessage(this, new DataMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** A pass-through message has arrived. */
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
