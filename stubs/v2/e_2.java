// Stand-in for Glide's CustomTarget (obfuscated v2.e_2), written from ImageUtils: a target that
// receives the loaded resource in a (onResourceReady) and is told in p (onLoadCleared) when it must
// let go of it; n (onLoadStarted) and j (onLoadFailed) do nothing unless overridden. A custom
// target gets the image at its own size unless the request sets one.
package v2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public abstract class e_2<Z> {

    public e_2() {
    }

    /** onResourceReady. */
    public abstract void a(Z resource, Transition<? super Z> transition);

    /** onLoadCleared. */
    public abstract void p(Drawable placeholder);

    /** onLoadStarted: the placeholder, when the request has one. */
    public void n(Drawable placeholder) {
    }

    /** onLoadFailed: the error drawable, when the request has one. */
    public void j(Drawable errorDrawable) {
    }
}
