// Stand-in for Glide's DrawableTransitionOptions (obfuscated n2.c_2), written from ImageUtils:
// m() = withCrossFade(). The request builder takes it with D1(options); the new image then fades
// in over the previous one through a TransitionDrawable.
package n2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public final class c_2 {

    private static final int DEFAULT_DURATION_MS = 300;

    private final int durationMillis;

    private c_2(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    /** withCrossFade(): fade the new image in over 300 ms. */
    public static c_2 m() {
        return new c_2(DEFAULT_DURATION_MS);
    }

    /** The transition this option gives to each resource it delivers (the app's are Drawables). */
    public Transition<Object> build() {
        return (current, view) -> {
            if (!(current instanceof Drawable)) {
                return false;
            }
            Drawable next = (Drawable) current;
            Drawable previous = view.getDrawable();
            if (previous == null) {
                previous = new ColorDrawable(Color.TRANSPARENT);
            }
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{previous, next});
            fade.setCrossFadeEnabled(true);
            view.setImageDrawable(fade);
            fade.startTransition(durationMillis);
            return true;
        };
    }
}
