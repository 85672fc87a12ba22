// Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawableFactory (AndroidX core, an AAR
// that no registry here serves as a jar). Written from app/GlideImageLoader.java.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** Makes RoundedBitmapDrawables. */
public final class RoundedBitmapDrawableFactory {

    private RoundedBitmapDrawableFactory() {
    }

    /** A drawable of the bitmap, sized for the display density of res. */
    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        return new RoundedBitmapDrawable(res, bitmap);
    }
}
