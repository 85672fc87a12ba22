// Stand-in for androidx.fragment.app.Fragment (AndroidX fragment, an AAR that no registry here serves
// as a jar). Written from its callers: WebFragment (arguments, activity, onCreate/onCreateView/
// onDestroy, startActivity), ActivityLauncher (startActivity, startActivityForResult) and
// MainActivity (FlutterFragment.getView). The lifecycle is driven by the FragmentManager of the
// FragmentActivity that hosts it.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A piece of an activity's UI with its own view and lifecycle, hosted by a FragmentActivity. */
public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    int state = INITIALIZING;
    int containerId;
    FragmentActivity host;
    ViewGroup container;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** The activity this fragment is added to, or null before it is attached and after it is detached. */
    public final FragmentActivity getActivity() {
        return host;
    }

    /** The view onCreateView returned, from then until the view is destroyed. */
    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    /** Started through the host activity, which receives the result in its onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityForResult(intent, requestCode);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The fragment's view; the host adds it to the container. Null means the fragment shows nothing. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    private FragmentActivity requireHost() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return host;
    }

    // Steps the fragment from its state to the target one, one state at a time, calling the
    // callbacks in the order a fragment goes through them.
    void moveToState(int target) {
        while (state < target) {
            switch (state) {
                case INITIALIZING:
                    onAttach(host);
                    onCreate(null);
                    createView();
                    state = CREATED;
                    break;
                case CREATED:
                    onStart();
                    state = STARTED;
                    break;
                default:
                    onResume();
                    state = RESUMED;
                    break;
            }
        }
        while (state > target) {
            switch (state) {
                case RESUMED:
                    onPause();
                    state = STARTED;
                    break;
                case STARTED:
                    onStop();
                    state = CREATED;
                    break;
                default:
                    destroyView();
                    onDestroy();
                    onDetach();
                    state = INITIALIZING;
                    host = null;
                    break;
            }
        }
    }

    private void createView() {
        if (containerId != 0) {
            container = host.findViewById(containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(containerId) + " for fragment " + this);
            }
        }
        view = onCreateView(host.getLayoutInflater(), container, null);
        if (view != null && container != null) {
            container.addView(view);
        }
    }

    private void destroyView() {
        if (view != null && container != null) {
            container.removeView(view);
        }
        view = null;
        container = null;
    }
}
