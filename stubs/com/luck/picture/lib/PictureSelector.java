// Stand-in for PictureSelector v2's entry point (com.luck.picture.lib.PictureSelector), written
// from app.ImagePicker: create(activity), then k(mode) / l(mode) = openGallery(chooseMode), which
// return the option chain (PictureSelectionModel) that ends in x(listener) = forResult. The album
// is the system picker (ACTION_GET_CONTENT).
package com.luck.picture.lib;

import android.app.Activity;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** openGallery(chooseMode). */
    public PictureSelectionModel k(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /** openGallery(chooseMode), the spelling ImagePicker.pickPngImage uses. */
    public PictureSelectionModel l(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }
}
