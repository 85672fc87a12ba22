// Stand-in for PictureSelector's MediaUtils (com.luck.picture.lib.tools.MediaUtils), written from
// app.GlideImageLoader: isLongImg(width, height), whether an image is a long (tall) image that needs
// the scrolling view.
package com.luck.picture.lib.tools;

public final class MediaUtils {

    /** An image counts as long when it is more than three times as tall as it is wide. */
    private static final int LONG_RATIO = 3;

    private MediaUtils() {
    }

    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * LONG_RATIO;
    }
}
