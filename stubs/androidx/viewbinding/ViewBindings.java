// Stand-in for androidx.viewbinding.ViewBindings (AndroidX viewbinding, an AAR that no registry here
// serves as a jar). Written from the generated bindings in app/binding that look their views up here.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Look-ups the generated bindings use to find their views under a layout's root. */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * The view with the given id among the descendants of rootView, searching child by child; the
     * root itself is not a candidate. Null when rootView holds no children or none has the id.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
