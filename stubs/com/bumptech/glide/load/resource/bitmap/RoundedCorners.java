// Stand-in for Glide's RoundedCorners (com.bumptech.glide.load.resource.bitmap.RoundedCorners),
// written from ImageUtils: rounds the image's corners with the given radius in pixels (the corners
// become transparent).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCorners extends BitmapTransformation {

    private final int roundingRadius;

    /**
     * Any radius is accepted here, unlike Glide, whose constructor throws unless the radius is
     * greater than 0.
     */
    public RoundedCorners(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), roundingRadius, roundingRadius, paint);
        return result;
    }
}
