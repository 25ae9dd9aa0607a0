package io.neun;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs runnables on the main thread; remove drops one that has not run yet.
 */
public final class MainThreadUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
