// Stand-in for HMS Core's push token client (com.huawei.hms.aaid.HmsInstanceId), written from
// push.PushManager: getInstance(context).getToken(appId, "HCM"). Huawei's push service is a vendor
// service; this stand-in answers plainly: a push token for the app id (made once per app id and
// kept in the app's preferences). Like HMS, it refuses an empty app id and a call on the main
// thread with an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public final class HmsInstanceId {

    private static final String PREFS = "hms_instance_id";
    /** Failure codes: missing app id, called on the main thread. */
    private static final int ERROR_ARGUMENTS_INVALID = 907135000;
    private static final int ERROR_MAIN_THREAD = 907135001;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ApiException(ERROR_MAIN_THREAD, "getToken must not be called on the main thread");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ERROR_ARGUMENTS_INVALID, "app id is empty");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
