// Stand-in for ImmersionBar under its obfuscated name m9.j_2, written from CropFlutterActivity:
// j_2.Y2(activity).U2().P0() = with(activity), its option call, init(). It is the same library as
// statusbar.StatusBar (the app's readable spelling) and hands each call on to it.
package m9;

import android.app.Activity;

import statusbar.StatusBar;

public final class j_2 {

    private final StatusBar bar;

    private j_2(StatusBar bar) {
        this.bar = bar;
    }

    /** with(activity). */
    public static j_2 Y2(Activity activity) {
        return new j_2(StatusBar.with(activity));
    }

    /** The default look (see StatusBar.config). */
    public j_2 U2() {
        bar.config();
        return this;
    }

    /** init(): applies it to the window. */
    public void P0() {
        bar.init();
    }
}
