/*
 * Callbacks through which a crop flow reports the cropped file, a cancellation or a failure, and
 * obtains its activity and aspect parameters.
 */
package crop;

import android.app.Activity;
import android.net.Uri;

public interface CropListener {

    void onCropped(String localPath, Uri localUri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getMyParams();

    Activity getActivity();
}
