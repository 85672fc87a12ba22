// Stand-in for PictureSelector v2's entry point (com.luck.picture.lib.PictureSelector), written
// from app.ImagePicker: create(activity), then openGallery(chooseMode) (or k(chooseMode), the
// obfuscated name pickImage calls, which opens the same picker), which return the option chain
// (PictureSelectionModel) that ends in forResult(listener). The album is the system picker
// (ACTION_GET_CONTENT).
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

    /** Opens the same picker as openGallery. */
    public PictureSelectionModel k(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }
}
