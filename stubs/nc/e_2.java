// Stand-in for PictureSelector's ImageSource (obfuscated nc.e_2), written from app.GlideImageLoader:
// b(bitmap) = ImageSource.bitmap, the image a SubsamplingScaleImageView shows.
package nc;

import android.graphics.Bitmap;

public final class e_2 {

    private final Bitmap bitmap;

    private e_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static e_2 b(Bitmap bitmap) {
        return new e_2(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
