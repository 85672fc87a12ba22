/*
 * Success delivers a Bitmap; failure calls onError with no details.
 */
package callback;

import android.graphics.Bitmap;

public interface BitmapCallback extends ErrorCallback {
    @Override
    void onError();

    void onSuccess(Bitmap bitmap);
}
