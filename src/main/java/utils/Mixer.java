package utils;

import android.content.pm.PackageManager;

import com.cyvadex.question.App;

/**
 * The installed app's version name ("1.4.0"), which UpdateManager compares with the newest one the
 * server announces.
 */
public class Mixer {

    /**
     * versionName from the package manager, or "" if the package cannot be read.
     */
    public static String getVersionName() {
        App app = App.instance;
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
