// Stand-in for Glide's ImageViewTarget (com.bumptech.glide.request.target.ImageViewTarget), written
// from GlideImageLoader: a target bound to an ImageView. It shows the placeholder when the load
// starts, the error drawable when it fails, and hands the loaded resource to setResource, or to the
// request's transition. The image is loaded at the view's size.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget<Z> extends CustomTarget<Z> {

    protected final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** setResource: puts the loaded resource into the view. */
    public abstract void setResource(Z resource);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (transition == null || !transition.transition(resource, view)) {
            setResource(resource);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }
}
