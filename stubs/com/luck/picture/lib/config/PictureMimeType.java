// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config.PictureMimeType),
// written from app.ImagePicker: ofImage(), the chooser mode that lists images only.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** The chooser mode that lists images. */
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
