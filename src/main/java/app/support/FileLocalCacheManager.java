/*
 * Keeps one string store in an app-private file named by the event constant. writeCache appends to
 * it or replaces it, and readCache returns the whole content and then empties the file. setContext
 * must be called before either one, because both open the file through the stored Context.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import com.cyvadex.commonsdk.bean.ConstantCommon;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLocalCacheManager {

    private Context context;

    private final String fileName = ConstantCommon.EVENT_ID;

    public static final FileLocalCacheManager getInstance() {
        return FileLocalCacheStorage.getInstance();
    }

    private FileLocalCacheManager() {

    }

    private static class FileLocalCacheStorage {
        private static final FileLocalCacheManager INSTANCE = new FileLocalCacheManager();

        public static final FileLocalCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized String readCache() {
        StringBuilder builder = new StringBuilder();
        try {
            byte[] buffer = new byte[1024];
            int len;
            // A file that does not exist yet raises FileNotFoundException here, which leaves the
            // result empty.
            FileInputStream fis = context.openFileInput(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                while ((len = fis.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            // The bytes are decoded with the platform default charset, the same one that getBytes
            // uses in writeCache.
            builder.append(bytes.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is emptied after every read attempt, even a failed one, so each stored record
        // is handed out at most once.
        clear();
        return builder.toString();
    }

    public synchronized void writeCache(String content, boolean append) {
        try {
            // MODE_PRIVATE replaces the file and MODE_APPEND adds to its end, so clear, which
            // passes append false, leaves the file empty.
            int mode = Context.MODE_PRIVATE;
            if (append) {
                mode = Context.MODE_APPEND;
            }
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, mode);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            // Write errors are logged and swallowed, and the caller is not told.
            Log.d("FileLocalCacheManager", "outputStream err:" + e.getMessage());
        }
    }

    private synchronized void clear() {
        writeCache("", false);
    }
}
