// Stand-in for PictureSelector's MediaUtils (obfuscated lc.i_2), written from app.GlideImageLoader:
// q(width, height) = isLongImg, whether an image is a long (tall) image that needs the scrolling view.
package lc;

public final class i_2 {

    /** An image counts as long when it is more than three times as tall as it is wide. */
    private static final int LONG_RATIO = 3;

    private i_2() {
    }

    public static boolean q(int width, int height) {
        return width > 0 && height > width * LONG_RATIO;
    }
}
