// Stand-in for PictureSelector's ImageViewState (obfuscated nc.f_2), written from
// app.GlideImageLoader: the scale and centre point a SubsamplingScaleImageView starts with (a scale
// of 0 keeps the view's own minimum scale). The view shows bitmaps as they are, so the orientation
// is not kept.
package nc;

import android.graphics.PointF;

public final class f_2 {

    private final float scale;
    private final PointF center;

    public f_2(float scale, PointF center, int orientation) {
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
