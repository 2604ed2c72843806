package lib.util.os.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for lib.util.os.handler.DelayedTaskQueue, a helper that no served library provides:
 * a Handler on the main looper, so a task given to postDelayed runs on the UI thread after its
 * delay.
 */
public class DelayedTaskQueue extends Handler {
    public DelayedTaskQueue() {
        super(Looper.getMainLooper());
    }
}
