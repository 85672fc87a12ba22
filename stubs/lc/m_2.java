// Stand-in for PictureSelector's SdkVersionUtils (obfuscated lc.m_2), written from app.ImagePicker:
// a() = checkedAndroid_Q, whether the device runs Android 10 (API 29) or later.
package lc;

import android.os.Build;

public final class m_2 {

    private m_2() {
    }

    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
