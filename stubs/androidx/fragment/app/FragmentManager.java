// Stand-in for androidx.fragment.app.FragmentManager (AndroidX fragment, an AAR that no registry here
// serves as a jar). Written from MainActivity's getSupportFragmentManager().beginTransaction() and
// from the lifecycle the hosted fragments (FlutterFragment, WebFragment) need.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the fragments added to one FragmentActivity and moves them along with its lifecycle. */
public class FragmentManager {

    private final FragmentActivity host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private int state = Fragment.INITIALIZING;
    private boolean execScheduled;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        if (!execScheduled) {
            execScheduled = true;
            mainHandler.post(this::execPendingTransactions);
        }
    }

    /** Runs the committed transactions that have not run yet, in commit order. */
    void execPendingTransactions() {
        execScheduled = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    void addFragment(Fragment fragment, int containerId) {
        fragment.containerId = containerId;
        fragment.host = host;
        added.add(fragment);
        fragment.moveToState(state);
    }

    /** Moves the manager and every added fragment to the host's new state. */
    void moveToState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.moveToState(newState);
        }
        if (newState == Fragment.INITIALIZING) {
            added.clear();
        }
    }
}
