// Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions), written from the
// app's callers (ImageUtils, GlideImageLoader): a reusable option set applied to a request with
// apply(options); the other members come from BaseRequestOptions.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    public RequestOptions() {
    }

    /** bitmapTransform: options that apply one bitmap transformation. */
    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions().transform(transformation);
    }
}
