// Stand-in for Glide's CircleCrop (com.bumptech.glide.load.resource.bitmap.CircleCrop), written from
// ImageUtils: crops the image to a centred square and keeps only the circle inside it (transparent
// corners).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleCrop extends BitmapTransformation {

    public CircleCrop() {
    }

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        int side = Math.min(toTransform.getWidth(), toTransform.getHeight());
        if (outWidth > 0 && outHeight > 0) {
            side = Math.min(side, Math.min(outWidth, outHeight));
        }
        Bitmap square = centerCrop(toTransform, side, side);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = side / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
