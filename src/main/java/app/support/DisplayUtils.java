package app.support;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes in pixels for one Context: dp conversion, and the screen and status-bar heights its
 * resources report at the moment of the call.
 */
public class DisplayUtils {

    private final Context context;

    private DisplayUtils(Context context) {
        this.context = context;
    }

    public static DisplayUtils of(Context context) {
        return new DisplayUtils(context);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp to pixels, rounded: 12 dp at density 3 gives 36 px.
     */
    public int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public int screenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The height of the system status bar, from the framework dimension status_bar_height, or 0
     * when the platform does not define it.
     */
    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
