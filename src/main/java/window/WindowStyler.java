/*
 * Colors the status and navigation bars of an AppCompatActivity. It clears the translucent flags,
 * lets StatusBarHelper set the icon and layout flags, enables drawing of bar backgrounds and then
 * sets both colors. A status bar color equal to Color.TRANSPARENT is passed on as the
 * transparent-color case.
 */
package window;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class WindowStyler {

    public static void setBarColors(AppCompatActivity context, int statusBarColor, int navigationBarColor, boolean supportDarkMode) {
        // Neither bar is transparent, so the last branch runs, including requestFeature.
        applyBarColors(context, false, false, statusBarColor, navigationBarColor, supportDarkMode);
    }

    public static void applyBarColors(AppCompatActivity context, boolean isStatusTransparent, boolean isNavigationTransparent, int statusBarColor, int navigationBarColor, boolean supportDarkMode) {
        try {
            Window window = context.getWindow();
            if (isStatusTransparent && isNavigationTransparent) {
                // Bar colors take effect only with the translucent flags cleared and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                StatusBarHelper.setStatusBarMode(context, isStatusTransparent, isNavigationTransparent, statusBarColor == Color.TRANSPARENT, supportDarkMode);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (isStatusTransparent || isNavigationTransparent) {
                if (!isStatusTransparent && isNavigationTransparent) {
                    // requestFeature throws once content has been added, and the catch below then
                    // skips every later step, so this path must run before setContentView.
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setStatusBarMode(context, isStatusTransparent, isNavigationTransparent, statusBarColor == Color.TRANSPARENT, supportDarkMode);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    // a transparent status bar alone leaves the window untouched
                    return;
                }
            } else {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                StatusBarHelper.setStatusBarMode(context, isStatusTransparent, isNavigationTransparent, statusBarColor == Color.TRANSPARENT, supportDarkMode);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Reached by every branch except status-only transparency.
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        } catch (Exception e) {
        }
    }
}
