// Stand-in for ImmersionBar (com.gyf.immersionbar.ImmersionBar), written from CropActivity and
// CropFlutterActivity: ImmersionBar.with(activity).config().init(). with() takes the activity,
// config() chooses the library's default look (a transparent status bar showing the window's own
// background, icons dark on a light window and light on a dark one; the layout is left as it is),
// and init() applies it to the activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public final class ImmersionBar {

    private final Activity activity;
    private int statusBarColor;
    private boolean darkIcons;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.statusBarColor = activity.getWindow().getStatusBarColor();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The default look: transparent bar, icon colour chosen from the window background. */
    public ImmersionBar config() {
        statusBarColor = Color.TRANSPARENT;
        darkIcons = isLight(windowBackgroundColor());
        return this;
    }

    /** Applies the chosen look to the window. */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        WindowInsetsController controller = window.getDecorView().getWindowInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(
                    darkIcons ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    private int windowBackgroundColor() {
        TypedArray attrs = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        try {
            Drawable background = attrs.getDrawable(0);
            return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE;
        } finally {
            attrs.recycle();
        }
    }

    private static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
