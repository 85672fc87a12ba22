// Stand-in for PictureSelector's ImageViewState (com.luck.picture.lib.widget.longimage.
// ImageViewState), written from app.GlideImageLoader: the scale and centre point a
// SubsamplingScaleImageView starts with (a scale of 0 keeps the view's own minimum scale). The view
// shows bitmaps as they are, so the orientation is not kept.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public final class ImageViewState {

    private final float scale;
    private final PointF center;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return center;
    }
}
