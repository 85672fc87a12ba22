// Stand-in for Glide's BitmapImageViewTarget (obfuscated v2.c_2), written from GlideImageLoader: an
// ImageView target whose setResource (u) sets the loaded Bitmap on the view.
package v2;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class c_2 extends j_2<Bitmap> {

    public c_2(ImageView view) {
        super(view);
    }

    @Override
    public void u(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
