// Stand-in for Glide's BitmapTransformation, the base of the transformations the app passes to
// RequestOptions.bitmapTransform (CircleCrop, RoundedCorners), with the scaling steps the
// request builder applies (centerCrop, fitCenter). The class itself is never named by the app,
// so it keeps the readable name. Everything is drawn with android.graphics.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public abstract class BitmapTransformation {

    /**
     * Transforms a decoded bitmap for a target of outWidth x outHeight pixels (either may be
     * -1 when the target keeps the image's own size).
     */
    public abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    /** Scales the bitmap to cover width x height and crops the overflow evenly. */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0 || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float dx = (width - source.getWidth() * scale) / 2f;
        float dy = (height - source.getHeight() * scale) / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /** Scales the bitmap down so that it fits inside width x height, keeping its shape. */
    public static Bitmap fitCenter(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
