// Stand-in for Glide's Transition (obfuscated w2.f_2), written from ImageUtils, where targets
// receive it with each resource: how a new resource enters an ImageView.
package w2;

import android.widget.ImageView;

public interface f_2<R> {

    /**
     * Puts the resource into the view with this transition's animation. Returns false when it
     * does not handle the resource, so the target sets it plainly.
     */
    boolean transition(R current, ImageView view);
}
