// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX constraintlayout, an AAR
// that no registry here serves as a jar). The app only uses it as the root of activity_main and
// activity_permission_apply, so it solves no constraints: like a real ConstraintLayout with
// unconstrained children, it places each child at its top-left corner (plus margins), which is the
// work FrameLayout already does.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout root inflated from XML; children sit at the top-left, offset by their margins. */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
