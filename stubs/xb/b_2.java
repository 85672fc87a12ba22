// Stand-in for PictureSelector's PictureMimeType (obfuscated xb.b_2), written from app.ImagePicker:
// v() = ofImage(), the chooser mode that lists images only.
package xb;

public final class b_2 {

    /** The chooser mode that lists images. */
    public static final int TYPE_IMAGE = 1;

    private b_2() {
    }

    public static int v() {
        return TYPE_IMAGE;
    }
}
