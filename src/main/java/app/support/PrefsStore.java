package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvadex.question.App;

/**
 * The app's key/value settings (consent flags, ids, widget data, ...) in one SharedPreferences
 * file, the application's default one ("<package>_preferences"). The single instance is built on
 * the first getInstance call from the Application, so it must not be used before App exists.
 * Writes are applied asynchronously; reads see them at once.
 */
public class PrefsStore {

    private static volatile PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(App.instance);
                }
            }
        }
        return instance;
    }

    /**
     * The stored text, or "" when the key is absent.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later read gives the default.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored number, or 0 when the key is absent.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Whatever is stored under the key, of any type, or "" when the key is absent, so callers can
     * read it with toString().
     */
    public Object get(String key) {
        Object value = prefs.getAll().get(key);
        return value != null ? value : "";
    }
}
