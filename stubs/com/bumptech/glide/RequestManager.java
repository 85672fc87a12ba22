// Stand-in for Glide's RequestManager (what Glide.with returns), written from the app's callers.
// The app calls its members by their obfuscated names: x() = asGif, u() = asBitmap,
// B() = downloadOnly, q(model) = load, m(resId) = load(resource), c(uri) = load(uri),
// y(view) = clear(view). The class itself is never named by the app, so it keeps the readable name.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import v1.g_2;

public final class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** asGif: loads an animated image; the stand-in shows its first frame. */
    public g_2<Drawable> x() {
        return new g_2<>(context, Drawable.class);
    }

    /** asBitmap: the resource is delivered as a Bitmap. */
    public g_2<Bitmap> u() {
        return new g_2<>(context, Bitmap.class);
    }

    /** downloadOnly: the resource is the local file holding the model's data (downloaded and kept on disk). */
    public g_2<File> B() {
        return new g_2<>(context, File.class);
    }

    /** load(model): a URL or path String. */
    public g_2<Drawable> q(Object model) {
        return new g_2<>(context, Drawable.class).q(model);
    }

    /** load(resourceId). */
    public g_2<Drawable> m(int resourceId) {
        return new g_2<>(context, Drawable.class).q(resourceId);
    }

    /** load(uri). */
    public g_2<Drawable> c(Uri uri) {
        return new g_2<>(context, Drawable.class).q(uri);
    }

    /** clear(view): cancels the view's pending load and empties it. */
    public void y(ImageView view) {
        g_2.clear(view);
    }
}
