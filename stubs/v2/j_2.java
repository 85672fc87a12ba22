// Stand-in for Glide's ImageViewTarget (obfuscated v2.j_2), written from GlideImageLoader: a target
// bound to an ImageView. It shows the placeholder when the load starts (n), the error drawable when
// it fails (j), and hands the loaded resource to u (setResource), or to the request's transition.
// The image is loaded at the view's size.
package v2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public abstract class j_2<Z> extends e_2<Z> {

    protected final ImageView view;

    public j_2(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** setResource: puts the loaded resource into the view. */
    public abstract void u(Z resource);

    @Override
    public void a(Z resource, Transition<? super Z> transition) {
        if (transition == null || !transition.transition(resource, view)) {
            u(resource);
        }
    }

    @Override
    public void p(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void n(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void j(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }
}
