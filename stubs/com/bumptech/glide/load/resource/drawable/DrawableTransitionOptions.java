// Stand-in for Glide's DrawableTransitionOptions
// (com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions), written from ImageUtils.
// The request builder takes it with transition(options); the new image then fades in over the
// previous one through a TransitionDrawable.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public final class DrawableTransitionOptions {

    private static final int DEFAULT_DURATION_MS = 300;

    private final int durationMillis;

    private DrawableTransitionOptions(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    /** withCrossFade(): fade the new image in over 300 ms. */
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions(DEFAULT_DURATION_MS);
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
