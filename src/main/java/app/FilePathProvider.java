/*
 * Serves the picture library's cache-path lookups from ImageFileFetcher's synchronous cache,
 * through one lazily created shared instance.
 */
package app;

import android.content.Context;

import java.io.File;

import com.luck.picture.lib.engine.CacheResourcesEngine;

public class FilePathProvider implements CacheResourcesEngine {
    public static FilePathProvider instance = null;
    public static final int STORAGE_TYPE = 4;

    public static FilePathProvider getInstance() {
        if (instance == null) {
            synchronized (FilePathProvider.class) {
                // Rechecked inside the lock so a thread that waited there reuses the instance
                // another thread just made.
                if (instance == null) {
                    instance = new FilePathProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String fileName) {
        File file = ImageFileFetcher.getCachedFileSync(context, fileName);
        if (file != null) {
            return file.getAbsolutePath();
        }
        // No cached file gives an empty string, never null.
        return "";
    }

    public FilePathProvider() {
    }


}
