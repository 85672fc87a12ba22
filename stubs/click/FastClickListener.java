// Stand-in for the NetEase quick-login SDK's debounced click listener (click.FastClickListener),
// written from the app's copies of its FastClick* views, which wrap every click listener in one:
// a click within 500 ms of the last one that went through is dropped.
package click;

import android.os.SystemClock;
import android.view.View;

public class FastClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private long lastClickTime;

    public FastClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
