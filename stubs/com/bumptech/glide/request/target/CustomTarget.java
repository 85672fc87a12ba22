// Stand-in for Glide's CustomTarget (com.bumptech.glide.request.target.CustomTarget), written from
// ImageUtils: a target that receives the loaded resource in onResourceReady and is told in
// onLoadCleared when it must let go of it; onLoadStarted and onLoadFailed do nothing unless
// overridden. A custom target gets the image at its own size unless the request sets one.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public abstract class CustomTarget<Z> {

    public CustomTarget() {
    }

    /** onResourceReady. */
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    /** onLoadCleared. */
    public abstract void onLoadCleared(Drawable placeholder);

    /** onLoadStarted: the placeholder, when the request has one. */
    public void onLoadStarted(Drawable placeholder) {
    }

    /** onLoadFailed: the error drawable, when the request has one. */
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
