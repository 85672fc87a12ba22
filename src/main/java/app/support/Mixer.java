package app.support;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels where no Context is at hand, read from the system's display metrics
 * (Resources.getSystem()), which the platform keeps current across rotations. init() takes hold of
 * them at start-up; the getters call it themselves if that has not happened yet. For sizes that
 * follow a particular window or configuration use DisplayUtils.of(context).
 */
public class Mixer {

    private static volatile DisplayMetrics metrics;

    public static void init() {
        metrics = Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            init();
        }
        return metrics;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * How far the scan line of the crop page travels: the screen height.
     */
    public static float scanHeight() {
        return getScreenHeight();
    }
}
