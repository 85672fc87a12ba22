/*
 * Runs a system file picker and hands the chosen URIs to a pending android.webkit ValueCallback.
 * chooseSingle or chooseMultiple stores the callback, and launchChooser starts the picker under
 * REQUEST_CODE. The hosting activity must pass its onActivityResult through to this class, which
 * delivers the result and clears the callback so it fires once.
 */
package app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

public class FileChooser {
    public Activity activity;
    public ValueCallback<Uri> singleCallback;
    public ValueCallback<Uri[]> multiCallback;
    public static final int REQUEST_CODE = 10000;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileChooser.REQUEST_CODE) {
            if (null == singleCallback && null == multiCallback)
                return;
            Uri result = null;
            if (null != data) {
                // A cancelled pick or a missing intent leaves result null, which the single
                // callback receives as nothing chosen.
                result = (resultCode != Activity.RESULT_OK) ? null : data.getData();

            }
            // When both callbacks are set, the multi one takes the result and the single one stays
            // pending.
            if (null != multiCallback) {
                this.handleMultiResult(requestCode, resultCode, data);
            } else if (null != singleCallback) {
                singleCallback.onReceiveValue(result);
                singleCallback = null;
            }

        } else {
            // Any other request code reaching here answers a pending callback with null, which
            // ends the pick.
            if (singleCallback != null) {

                singleCallback.onReceiveValue(null);
                singleCallback = null;
            } else if (null != multiCallback) {

                multiCallback.onReceiveValue(null);
                multiCallback = null;
            }
        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void handleMultiResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode != FileChooser.REQUEST_CODE) {
            return;
        }

        if (null == multiCallback) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Each ClipData item gives one URI, so three picked files give a three-element
                    // array. A non-null data string then replaces it with a single-element array.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        multiCallback.onReceiveValue(results);
        multiCallback = null;

    }

    public void chooseMultiple(ValueCallback<Uri[]> callback) {
        multiCallback = callback;
        launchChooser();
    }

    public void chooseSingle(ValueCallback<Uri> callback) {
        singleCallback = callback;
        launchChooser();
    }


    public void launchChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");


        // Any MIME type that can be opened as a stream is accepted, and the reply comes back under
        // REQUEST_CODE.
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FileChooser.REQUEST_CODE);
    }
}
