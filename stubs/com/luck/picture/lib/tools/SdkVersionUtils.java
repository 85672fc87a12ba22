// Stand-in for PictureSelector's SdkVersionUtils (com.luck.picture.lib.tools.SdkVersionUtils),
// written from app.ImagePicker: checkedAndroid_Q, whether the device runs Android 10 (API 29) or later.
package com.luck.picture.lib.tools;

import android.os.Build;

public final class SdkVersionUtils {

    private SdkVersionUtils() {
    }

    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
