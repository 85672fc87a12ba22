package app;

import android.text.TextUtils;
import android.util.Log;

import ao.v_2;

import np.d_2;

import pm.u_2;

import mn.l0_2;

public final class PushUrlReplacer {

    @d_2
    public final String replacePushUrl(@d_2 String pushStr, @d_2 String packageName) {
        l0_2.p(pushStr, "pushStr");
        l0_2.p(packageName, "packageName");
        // Empty input comes back unchanged and nothing is logged.
        if (!TextUtils.isEmpty(pushStr)) {
            // The built prefix always ends in "://" + packageName + "/". Because the next result
            // goes through String.valueOf, a non-null string is always returned.
            String str = ((String) u_2.p3(v_2.R4(packageName, new String[]{"."}, false, 0, 6, null))) + "://" + packageName + "/";
            Log.e("TAG", "replacePushStr 替换之前： pushUrl = " + pushStr);
            Log.e("TAG", "replacePushStr 替换之前： replaceStr = " + str);
            pushStr = String.valueOf(v_2.i2(pushStr, str, "", false, 4, null));
            Log.e("TAG", "replacePushStr 替换之后： dataUri = " + pushStr);
        }
        return pushStr;
    }

}
