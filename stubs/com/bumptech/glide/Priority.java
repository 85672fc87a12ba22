// Stand-in for Glide's Priority (com.bumptech.glide.Priority), written from ImageUtils: the priority of a
// load, used as the priority of the thread that does it.
package com.bumptech.glide;

import android.os.Process;

public enum Priority {
    HIGH(Process.THREAD_PRIORITY_DEFAULT),
    NORMAL(Process.THREAD_PRIORITY_BACKGROUND);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
