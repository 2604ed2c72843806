package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for badoo's android-weak-handler, which the package registry does not serve; only the
 * members the app calls. Runnables run on the main looper. The message queue holds them only
 * weakly: this object keeps them until they run or are removed, so a pending task does not keep
 * its screen alive after the screen (and with it this handler) is gone.
 */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, List<Runnable>> pending = new HashMap<>();

    public final boolean post(Runnable r) {
        return postDelayed(r, 0L);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        Runnable task = new WeakTask(this, r);
        synchronized (pending) {
            List<Runnable> tasks = pending.get(r);
            if (tasks == null) {
                tasks = new ArrayList<>();
                pending.put(r, tasks);
            }
            tasks.add(task);
        }
        return handler.postDelayed(task, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        List<Runnable> tasks;
        synchronized (pending) {
            tasks = pending.remove(r);
        }
        if (tasks != null) {
            for (Runnable task : tasks) {
                handler.removeCallbacks(task);
            }
        }
    }

    /** A null token removes every pending runnable, as with {@link Handler}. */
    public final void removeCallbacksAndMessages(Object token) {
        if (token == null) {
            synchronized (pending) {
                pending.clear();
            }
        }
        handler.removeCallbacksAndMessages(token);
    }

    private void done(Runnable r, Runnable task) {
        synchronized (pending) {
            List<Runnable> tasks = pending.get(r);
            if (tasks != null && tasks.remove(task) && tasks.isEmpty()) {
                pending.remove(r);
            }
        }
    }

    private static final class WeakTask implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> target;

        WeakTask(WeakHandler owner, Runnable target) {
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            WeakHandler h = owner.get();
            Runnable r = target.get();
            if (h != null && r != null) {
                h.done(r, this);
                r.run();
            }
        }
    }
}
