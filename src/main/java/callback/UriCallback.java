/*
 * Success delivers a Uri; failure calls the no-argument onError.
 */
package callback;

import android.net.Uri;

public interface UriCallback extends ErrorCallback {
    @Override
    void onError();

    void onSuccess(Uri uri);
}
