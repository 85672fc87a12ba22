// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX appcompat, an AAR that no registry
// here serves as a jar). Written from its callers: BaseActivity and the app's activities below it
// (setContentView, findViewById, getLayoutInflater, getWindow: Android's Activity does that work),
// MainActivity (getSupportFragmentManager, from FragmentActivity), CropActivity and
// CropFlutterActivity (onSupportNavigateUp) and window.WindowStyler.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's activities. */
public class AppCompatActivity extends FragmentActivity {

    /**
     * Called when the user navigates up from the action bar. By default it goes to the parent
     * activity named in the manifest; true when it could.
     */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    /** The platform's up navigation goes through onSupportNavigateUp, so overrides of it take effect. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
