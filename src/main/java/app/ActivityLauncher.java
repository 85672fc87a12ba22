/*
 * Builds explicit intents for a target class and starts them from a Context or, when one is given,
 * from a Fragment, optionally finishing the calling Activity. Both launch methods follow the same
 * steps: set the class, add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, copy an
 * optional Bundle into the extras, then launch. The overloads without a fragment pass null and
 * fall through to the context path. The int constants are request codes for the for-result
 * variant, and the two strings are an image MIME wildcard and an image crop intent action.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ActivityLauncher {

    /**
     * Request codes to pass as requestCode, each a distinct number from 20000 to 20011, so one
     * result handler can tell the launches apart.
     */
    public final static int REQUEST_CODE_20000 = 20000;
    public final static int REQUEST_CODE_20001 = 20001;
    public final static int REQUEST_CODE_20002 = 20002;
    public final static int REQUEST_CODE_20003 = 20003;
    public final static int REQUEST_CODE_20004 = 20004;
    public final static int REQUEST_CODE_20005 = 20005;
    public final static int REQUEST_CODE_20006 = 20006;
    public final static int REQUEST_CODE_20007 = 20007;
    public final static int REQUEST_CODE_20008 = 20008;
    public final static int REQUEST_CODE_20009 = 20009;

    /**
     * Wildcard MIME type that matches any image subtype.
     */
    public static final String IMAGE_MIME_TYPE = "image/*";
    public static final String CROP_ACTION = "com.android.camera.action.CROP";
    public final static int REQUEST_CODE_20010 = 20010;
    public final static int REQUEST_CODE_20011 = 20011;

    public static void startActivity(Context mContext, Fragment fragment, Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        boolean isActivity = mContext instanceof Activity;
        // Starting an Activity from a non-Activity context, such as the application, needs a new
        // task, or the platform refuses the launch.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only an Activity context can be finished, so isFinish is ignored for other contexts.
        // Here finishing comes before the launch, while startActivityForResult finishes after it.
        if (isActivity && isFinish) {
            ((Activity) mContext).finish();
        }
        // A given fragment launches through its host, so the fragment rather than mContext starts
        // the Activity.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            mContext.startActivity(intent);
        }
    }

    public static void startActivity(Context mContext, Class<?> cls, boolean isFinish, Bundle bundle) {
        startActivity(mContext, null, cls, isFinish, bundle);
    }

    public static void startActivityForResult(Context mContext, Fragment fragment, Class<?> cls, boolean isFinish, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        boolean isActivity = mContext instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result returns to the fragment's onActivityResult when a fragment is given,
        // otherwise to the Activity's. With no fragment and a non-Activity context, nothing is
        // launched and nothing is finished.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            if (isActivity) {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            }
        }
        if (isActivity && isFinish) {
            ((Activity) mContext).finish();
        }
    }


    public static void startActivityForResult(Context mContext, Class<?> cls, boolean isFinish, Bundle bundle, int requestCode) {
        startActivityForResult(mContext, null, cls, isFinish, bundle, requestCode);
    }

}
