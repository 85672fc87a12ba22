// Stand-in for androidx.viewbinding.ViewBinding (AndroidX viewbinding, an AAR that no registry here
// serves as a jar). Written from the generated bindings in app/binding that implement it.
package androidx.viewbinding;

import android.view.View;

/** A binding made from one layout: it hands out the root view of that layout. */
public interface ViewBinding {

    View getRoot();
}
