// Stand-in for Glide's BitmapImageViewTarget (com.bumptech.glide.request.target.BitmapImageViewTarget),
// written from GlideImageLoader: an ImageView target whose setResource sets the loaded Bitmap on the
// view.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {

    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
