package app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the user lets this app post notifications, and a way to the system page where that is
 * switched on or off.
 */
public class NotificationSwitchUtil {

    /**
     * True when notifications of this app are enabled in the system settings. Below API 24 the
     * platform has no such switch to read, so notifications count as enabled.
     */
    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings (API 26+), or its application details page
     * (AppUtils.openAppSettings) where that screen does not exist or cannot be started.
     */
    public static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppUtils.openAppSettings(context);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Some ROMs have no notification settings activity; the details page always exists.
            AppUtils.openAppSettings(context);
        }
    }
}
