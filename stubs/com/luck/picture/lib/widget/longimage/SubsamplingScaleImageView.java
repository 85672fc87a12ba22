// Stand-in for PictureSelector's long-image view (com.luck.picture.lib.widget.longimage.
// SubsamplingScaleImageView), written from app.GlideImageLoader: an ImageView that shows a (long)
// bitmap scaled by its minimum scale type, lets the user drag it when panning is on, and zooms it
// twofold around a double tap when zooming is on, at once and at the tapped point (so the quick
// scale, zoom duration and zoom dpi settings change nothing). setImage(source, state) shows a bitmap.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {

    /** Minimum scale: the whole image fits inside the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** Minimum scale: the image fills the view, overflowing on one axis. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    /** Double-tap zoom keeps the tapped point where it is. */
    public static final int ZOOM_FOCUS_CENTER = 2;

    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix imageMatrix = new Matrix();
    private final GestureDetector gestures;
    private Bitmap bitmap;
    private ImageViewState startState;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float minScale = 1f;
    private float scale = 1f;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return bitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panEnabled || bitmap == null) {
                    return false;
                }
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                float target = scale > minScale ? minScale : minScale * DOUBLE_TAP_ZOOM;
                float factor = target / scale;
                scale = target;
                imageMatrix.postScale(factor, factor, e.getX(), e.getY());
                keepInside();
                return true;
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMillis) {
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        resetScale();
    }

    public void setDoubleTapZoomDpi(int dpi) {
    }

    /** setImage: shows the source's bitmap from the given state (scale 0 = the minimum scale). */
    public void setImage(ImageSource source, ImageViewState state) {
        bitmap = source == null ? null : source.getBitmap();
        startState = state;
        setImageBitmap(bitmap);
        resetScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void resetScale() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        minScale = minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        scale = startState != null && startState.getScale() > 0 ? startState.getScale() : minScale;
        PointF center = startState != null && startState.getScale() > 0 && startState.getCenter() != null
                ? startState.getCenter()
                : new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP && bitmap.getHeight() * scale > getHeight()) {
            // A long image starts at its top.
            imageMatrix.postTranslate(0, -(getHeight() / 2f - center.y * scale));
        }
        keepInside();
    }

    /** Keeps the image over the view: no empty band where the image is larger, centred where smaller. */
    private void keepInside() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float nx = width <= getWidth() ? (getWidth() - width) / 2f : Math.max(getWidth() - width, Math.min(0, x));
        float ny = height <= getHeight() ? (getHeight() - height) / 2f : Math.max(getHeight() - height, Math.min(0, y));
        imageMatrix.postTranslate(nx - x, ny - y);
        setImageMatrix(imageMatrix);
    }
}
