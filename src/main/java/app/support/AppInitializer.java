package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Holds the application context once the app has started its components (init, called from
 * AppUtils.initAnalytics), and tells whether files may go to shared external storage: the device
 * id copy and the click log (UserInfoModel, ClickInfoCache) are kept there only then.
 */
public class AppInitializer {

    public static final AppInitializer instance = new AppInitializer();

    private volatile Context context;

    private AppInitializer() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        instance.context = app != null ? app : context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * True once initialized, with external storage mounted and the app allowed to write to it.
     */
    public boolean isFileStorageEnabled() {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
