// Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawable (AndroidX core, an AAR that no
// registry here serves as a jar). Written from app/GlideImageLoader.java, which wraps a loaded bitmap
// and sets a corner radius before showing it in an ImageView.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Draws a bitmap stretched over its bounds, with the corners rounded by the corner radius. */
public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int targetDensity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF dstRect = new RectF();
    private float cornerRadius;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.targetDensity = res.getDisplayMetrics().densityDpi;
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    /** The radius of the rounded corners, in pixels. */
    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        dstRect.set(getBounds());
        if (dstRect.isEmpty()) {
            return;
        }
        shaderMatrix.setScale(dstRect.width() / bitmap.getWidth(), dstRect.height() / bitmap.getHeight());
        shaderMatrix.postTranslate(dstRect.left, dstRect.top);
        shader.setLocalMatrix(shaderMatrix);
        canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
    }

    /** The bitmap's size scaled to the display density. */
    @Override
    public int getIntrinsicWidth() {
        return bitmap.getScaledWidth(targetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getScaledHeight(targetDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
