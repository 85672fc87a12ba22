// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX fragment, an AAR that no registry
// here serves as a jar): the activity that hosts fragments, base of AppCompatActivity. Written from
// MainActivity's getSupportFragmentManager() and Fragment.getActivity() (WebFragment).
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

/** An activity that hosts fragments and carries them through its own lifecycle. */
public class FragmentActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // transactions committed in onCreate have run by the time the activity is visible
        fragments.execPendingTransactions();
        fragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveToState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.moveToState(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.moveToState(Fragment.INITIALIZING);
        super.onDestroy();
    }
}
