/*
 * Static helpers for Android app code: a URL prefix check, permission checks made through the
 * application context, opening this app's system settings page, reading the app label and hidden
 * system properties, and building a device description string kept in PrefsStore under
 * USER_AGENT_KEY. getUserAgent builds that string through initUserAgent on the first empty read
 * and returns the stored copy afterwards.
 */
package app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvadex.commonsdk.network.NetworkUtils;
import com.cyvadex.question.App;

import java.lang.reflect.Method;

import app.support.PrefsStore;
import app.support.StringConverter;

public class AppUtils {

    public static boolean isUrl(String string) {
        if (string.startsWith("http://") || string.startsWith("https://") || string.startsWith("www.")) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean checkAllowed(String token) {
        return true;
    }

    public static final String USER_AGENT_KEY = "UserAgent";

    public static String getFixedId(Context mContext) {

        return "0";
    }


    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package-scheme URI points the settings screen at this app; any failure to start
            // it is printed and ignored.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the write and the read storage permissions must be granted.
     */
    public static boolean hasStoragePermission(Context mContext) {
        if (PackageManager.PERMISSION_GRANTED != mContext.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return false;
        return PackageManager.PERMISSION_GRANTED == mContext.getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == context.getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA);
    }

    public static boolean hasRecordAudioPermission(Context context) {

        return PackageManager.PERMISSION_GRANTED == context.getApplicationContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
    }

    public static String getAppName(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // labelRes is 0 when the label is not a resource, and getString then throws, so the
            // catch falls through to the fixed name below.
            int stringId = packageManager.getPackageInfo(mContext.getPackageName(), 0).applicationInfo.labelRes;

            return mContext.getResources().getString(stringId);
        } catch (Exception e) {
        }

        return "聚题库";
    }

    public static String getPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection; invoke
            // ignores the receiver argument for a static method.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clz, key);
            // An empty or missing property yields defaultValue, and so does any reflection
            // failure.
            if (TextUtils.isEmpty(value))
                value = defaultValue;
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static void initUserAgent() {
        StringBuffer userAgent = new StringBuffer();
        // A comma-joined list of product, model, brand, "Android " plus the release, and the
        // network type; for example, release 13 gives the segment "Android 13".
        userAgent.append(Build.PRODUCT).append(",").append(Build.MODEL)
                .append(",").append(Build.BRAND).append(",")
                .append("Android " + Build.VERSION.RELEASE).append(",")
                .append(NetworkUtils.getNetworkType(App.instance));

        PrefsStore.getInstance().putString(USER_AGENT_KEY, userAgent.toString());
    }

    public static String getUserAgent() {

        String userAgent = StringConverter.orEmpty(PrefsStore.getInstance().getString(USER_AGENT_KEY));
        // Built lazily on the first empty read. Later reads return the stored string, so its
        // network type is the one seen when it was built.
        if (userAgent.length() == 0) {
            initUserAgent();
            return StringConverter.orEmpty(PrefsStore.getInstance().getString(USER_AGENT_KEY));
        }
        return StringConverter.orEmpty(PrefsStore.getInstance().getString(USER_AGENT_KEY));
    }
}
