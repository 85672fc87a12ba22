// Stand-in for PictureSelector's ImageViewState (obfuscated nc.f_2), written from
// app.GlideImageLoader: the scale, centre point and orientation a SubsamplingScaleImageView starts
// with (a scale of 0 keeps the view's own minimum scale).
package nc;

import android.graphics.PointF;

public final class f_2 {

    private final float scale;
    private final PointF center;
    private final int orientation;

    public f_2(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return center;
    }

    public int getOrientation() {
        return orientation;
    }
}
