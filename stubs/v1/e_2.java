// Stand-in for Glide's Priority (obfuscated v1.e_2), written from ImageUtils: the priority of a
// load, used as the priority of the thread that does it.
package v1;

import android.os.Process;

public enum e_2 {
    HIGH(Process.THREAD_PRIORITY_DEFAULT),
    NORMAL(Process.THREAD_PRIORITY_BACKGROUND);

    final int threadPriority;

    e_2(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
