// Stand-in for PictureSelector's ImageSource (com.luck.picture.lib.widget.longimage.ImageSource),
// written from app.GlideImageLoader: ImageSource.bitmap(bitmap), the image a SubsamplingScaleImageView
// shows.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {

    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
