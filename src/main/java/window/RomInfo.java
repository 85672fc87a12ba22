package window;

import android.os.Build;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppUtils;

/**
 * Which system skin the device runs, for StatusBarHelper's choice of how to darken the status-bar
 * icons: 1 = MIUI, 2 = Flyme, 3 = any other Android 6.0+ (standard light-status-bar flag),
 * 0 = any other older system (nothing to do).
 */
public class RomInfo {

    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_OTHER = 3;
    public static final int ROM_UNSUPPORTED = 0;

    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static int getRomType() {
        if (isMiui()) {
            return ROM_MIUI;
        }
        if (isFlyme()) {
            return ROM_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_OTHER;
        }
        return ROM_UNSUPPORTED;
    }

    private static boolean isMiui() {
        return !AppUtils.getSystemProperty(MIUI_VERSION_NAME, "").isEmpty();
    }

    private static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /**
     * The MIUI major version from ro.miui.ui.version.name ("V12" gives 12), or 0 when the device
     * is not MIUI.
     */
    public static int getMiuiVersion() {
        return firstNumber(AppUtils.getSystemProperty(MIUI_VERSION_NAME, ""));
    }

    /**
     * The Flyme major version from the build display id ("Flyme 8.0.5.0A" gives 8), or 0 when the
     * device is not Flyme.
     */
    public static int getFlymeVersion() {
        if (!isFlyme()) {
            return 0;
        }
        return firstNumber(Build.DISPLAY);
    }

    private static int firstNumber(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        if (!m.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(m.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
