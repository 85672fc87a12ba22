package app;

import android.text.TextUtils;
import android.util.Log;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PushUrlReplacer {

    @NotNull
    public final String replacePushUrl(@NotNull String pushStr, @NotNull String packageName) {
        Intrinsics.checkNotNullParameter(pushStr, "pushStr");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Empty input comes back unchanged and nothing is logged.
        if (!TextUtils.isEmpty(pushStr)) {
            // The built prefix always ends in "://" + packageName + "/". Because the next result
            // goes through String.valueOf, a non-null string is always returned.
            String prefix = CollectionsKt.last(StringsKt.split(packageName, new String[]{"."}, false, 0)) + "://" + packageName + "/";
            Log.e("TAG", "replacePushStr 替换之前： pushUrl = " + pushStr);
            Log.e("TAG", "replacePushStr 替换之前： replaceStr = " + prefix);
            pushStr = String.valueOf(StringsKt.replace(pushStr, prefix, "", false));
            Log.e("TAG", "replacePushStr 替换之后： dataUri = " + pushStr);
        }
        return pushStr;
    }

}
