// Stand-in for Glide's entry point (com.bumptech.glide.Glide), written from the app's callers
// (ImageUtils, GlideImageLoader, ImageFileFetcher).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    /** with(context): a request manager that loads into views and targets of this context. */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
