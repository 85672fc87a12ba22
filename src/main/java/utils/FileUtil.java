package utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * File helpers for downloaded installers: removing a cache folder and telling whether a file is an
 * APK the package manager can read.
 */
public class FileUtil {

    /**
     * Deletes the file, or the folder with everything below it. A missing path is left alone.
     * Returns whether nothing of it is left.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * True when the file exists and PackageManager parses it as an application package, so a
     * half-downloaded or damaged APK is not handed to the installer.
     */
    public static boolean isValidApk(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
