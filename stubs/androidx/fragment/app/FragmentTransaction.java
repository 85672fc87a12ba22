// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX fragment, an AAR that no registry
// here serves as a jar). Written from MainActivity, which adds the FlutterFragment to
// R.id.fragment_container with beginTransaction().add(id, fragment, tag).commit().
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** A batch of fragment operations, run on the main thread after commit. */
public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Adds the fragment and puts its view into the container view with that id. Nothing looks
     * fragments up by tag here, so the tag is not kept.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.addFragment(fragment, containerViewId));
        return this;
    }

    /**
     * Schedules the operations to run on the main thread, as fragment transactions do; nothing is
     * kept on a back stack, so this answers -1 (no back stack entry).
     */
    public int commit() {
        manager.enqueue(this);
        return -1;
    }

    void run() {
        for (Runnable op : ops) {
            op.run();
        }
    }
}
