// Stand-in for Glide's RequestOptions (obfuscated u2.h_2), written from the app's callers
// (ImageUtils, GlideImageLoader): a reusable option set applied to a request with a(options).
// S0(transformation) = bitmapTransform; the other members come from BaseRequestOptions.
package u2;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.BaseRequestOptions;

public class h_2 extends BaseRequestOptions<h_2> {

    public h_2() {
    }

    /** bitmapTransform: options that apply one bitmap transformation. */
    public static h_2 S0(BitmapTransformation transformation) {
        return new h_2().transform(transformation);
    }
}
