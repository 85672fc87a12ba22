// Stand-in for Glide's Transition (com.bumptech.glide.request.transition.Transition), written from
// ImageUtils, where targets receive it with each resource: how a new resource enters an ImageView.
package com.bumptech.glide.request.transition;

import android.widget.ImageView;

public interface Transition<R> {

    /**
     * Puts the resource into the view with this transition's animation. Returns false when it
     * does not handle the resource, so the target sets it plainly.
     */
    boolean transition(R current, ImageView view);
}
