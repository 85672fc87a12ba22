// Stand-in for Glide's RequestManager (what Glide.with returns), written from the app's callers.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public final class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** asGif: loads an animated image; the stand-in shows its first frame. */
    public RequestBuilder<Drawable> asGif() {
        return new RequestBuilder<>(context, Drawable.class);
    }

    /** asBitmap: the resource is delivered as a Bitmap. */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    /** downloadOnly: the resource is the local file holding the model's data (downloaded and kept on disk). */
    public RequestBuilder<File> downloadOnly() {
        return new RequestBuilder<>(context, File.class);
    }

    /** load(model): a URL or path String. */
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, Drawable.class).load(model);
    }

    /** load(resourceId). */
    public RequestBuilder<Drawable> load(int resourceId) {
        return new RequestBuilder<>(context, Drawable.class).load(resourceId);
    }

    /** load(uri). */
    public RequestBuilder<Drawable> load(Uri uri) {
        return new RequestBuilder<>(context, Drawable.class).load(uri);
    }

    /** clear(view): cancels the view's pending load and empties it. */
    public void clear(ImageView view) {
        RequestBuilder.clear(view);
    }
}
