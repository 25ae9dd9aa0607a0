package io.neun;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A utility to calling a run stage once a set of views is laid out.
 *
 * <p>This will wait for the draw pass of the layout. See {@link
 * ViewTreeObserver#addOnPreDrawListener}.
 *
 */
public class PreDrawWaiter {
    /**
     * Holds the only outstanding wait; each waitForDraw call replaces it.
     */
    @Nullable public PreDrawWaiter.PendingDraw pending;

    /**
     * Call this every time you pass new views to be watched. If a previous call to this is still
     * waiting, it cancels it and returns a new one.
     */
    public PreDrawWaiter.PendingDraw waitForDraw(@NonNull View... views) {
        // Cancel first so a superseded wait cannot run its onDone later.
        cancel();
        // The returned wait does nothing until start is called on it.
        return pending = new PreDrawWaiter.PendingDraw(views);
    }

    /** Stop waiting if we were in the middle of watching a draw pass. */
    public void cancel() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    public static class PendingDraw {

        @NonNull public final View[] views;
        @Nullable public Runnable onDone;
        public int pendingCount;

        public PendingDraw(@NonNull View[] views) {
            this.views = views;
        }

        public final Runnable drawCheck =
                new Runnable() {
                    @Override
                    public void run() {
                        for (View view : views) {
                            // A view counts as not laid out only when both sizes are zero; any
                            // positive dimension counts it as drawn at once.
                            if (view.getHeight() <= 0 && view.getWidth() <= 0) {
                                view.getViewTreeObserver()
                                        .addOnPreDrawListener(
                                                new ViewTreeObserver.OnPreDrawListener() {
                                                    @Override
                                                    public boolean onPreDraw() {
                                                        // Removed on the first pre-draw so each view is
                                                        // counted only once.
                                                        view.getViewTreeObserver()
                                                                .removeOnPreDrawListener(this);
                                                        onViewDrawn();
                                                        // Returning true lets this draw pass go ahead.
                                                        return true;
                                                    }
                                                });
                            } else {
                                onViewDrawn();
                            }
                        }
                    }
                };

        public void cancel() {
            // Listeners already registered stay attached, but with onDone cleared their calls do
            // nothing.
            MainThreadUtil.remove(drawCheck);
            onDone = null;
        }

        public void start(@NonNull Runnable onDone) {
            this.onDone = onDone;
            // With no views, drawCheck never calls onViewDrawn, so onDone never runs.
            pendingCount = views.length;

            MainThreadUtil.post(drawCheck);
        }

        public void onViewDrawn() {
            int newPendingCount = --pendingCount;
            // Only the exact step down to zero fires; further calls drive the count negative and
            // are ignored.
            if (newPendingCount == 0) {
                if (onDone != null) {
                    onDone.run();
                    onDone = null;
                }
            }
        }
    }
}
