/*
 * Starts and ends hub sessions as the app moves between foreground and background, and records
 * breadcrumbs for those moves. onStart cancels any pending end. It starts a new session only when
 * no activity time is known or the last one is at least timeoutMillis old. onStop stores the
 * current time and schedules a timer task that ends the session after timeoutMillis, unless the
 * next onStart cancels it first. lastActiveTime is shared between these paths, and lock guards the
 * single pending timer task.
 */
package io.neun;

import androidx.lifecycle.DefaultLifecycleObserver;

import io.sentry.u;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * App lifecycle observer which creates and finishes session based on the application going to
 * foreground or background
 */
public final class SessionLifecycleObserver implements DefaultLifecycleObserver {

    public final long timeoutMillis;

    public final boolean sessionTrackingEnabled;
    public final boolean navigationTrackingEnabled;

    public final SentryHub hub;

    public TimerTask idleTimerTask;

    /**
     * Zero means no activity time is known yet; the scope's event timestamp can fill it in before
     * the first comparison.
     */
    public final AtomicLong lastActiveTime = new AtomicLong(0L);
    public final Object lock = new Object();
    public final Clock2 clock;
    public final Timer timer;


    public SessionLifecycleObserver(SentryHub hub, long timeoutMillis, boolean enableSessionTracking, boolean enableAppLifecycleBreadcrumbs) {
        this(hub, timeoutMillis, enableSessionTracking, enableAppLifecycleBreadcrumbs, TimeProviders.defaultClock());
    }

    public SessionLifecycleObserver(SentryHub hub, long timeoutMillis, boolean enableSessionTracking, boolean enableAppLifecycleBreadcrumbs, Clock2 clock) {
        this.timeoutMillis = timeoutMillis;
        this.sessionTrackingEnabled = enableSessionTracking;
        this.navigationTrackingEnabled = enableAppLifecycleBreadcrumbs;
        this.hub = hub;
        this.clock = clock;
        // A daemon timer exists only when session tracking is on; otherwise the field stays null
        // and scheduleIdleTimer schedules nothing.
        this.timer = enableSessionTracking ? new Timer(true) : null;
    }

    @Override
    public void onStart(ActivityOwner owner) {
        startSessionIfNeeded();
        addNavigationBreadcrumb("foreground");
        SessionManagers.getInstance().setInBackground(false);
    }

    public final void startSessionIfNeeded() {
        if (sessionTrackingEnabled) {
            cancelIdleTimer();
            long currentTime = clock.getCurrentTimeMillis();
            hub.configureScope(event -> setLastActiveTimeFromEvent(event));
            long lastActive = lastActiveTime.get();
            // Example with a timeout of 30000: last active at 10000 and now at 45000 gives 40000
            // <= 45000, so a new session starts; at now 35000 the old session carries on. Either
            // way, lastActiveTime then becomes now.
            if (lastActive == 0L || lastActive + timeoutMillis <= currentTime) {
                addLifecycleBreadcrumb("start");
                hub.startSession();
            }
            lastActiveTime.set(currentTime);
        }
    }

    private void setLastActiveTimeFromEvent(io.sentry.f event) {
        // Only fills in a missing time; a time already recorded is never replaced from the scope.
        if (lastActiveTime.get() == 0L) {
            io.sentry.y timestamp = event.h();
            if (timestamp != null && timestamp.k() != null) {
                lastActiveTime.set(timestamp.k().getTime());
            }
        }
    }

    @Override
    public void onStop(ActivityOwner owner) {
        if (sessionTrackingEnabled) {
            long currentTime = clock.getCurrentTimeMillis();
            lastActiveTime.set(currentTime);
            scheduleIdleTimer();
        }
        SessionManagers.getInstance().setInBackground(true);
        addNavigationBreadcrumb("background");
    }

    public final void scheduleIdleTimer() {
        synchronized (lock) {
            // Cancelling first keeps at most one pending end task, so a second onStop restarts the
            // countdown instead of adding another.
            cancelIdleTimer();
            if (timer != null) {
                idleTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's own thread once timeoutMillis passes without a
                        // cancel.
                        addLifecycleBreadcrumb("end");
                        hub.endSession();
                    }
                };
                timer.schedule(idleTimerTask, timeoutMillis);
            }
        }
    }

    public final void cancelIdleTimer() {
        synchronized (lock) {
            if (idleTimerTask != null) {
                idleTimerTask.cancel();
                idleTimerTask = null;
            }
        }
    }

    public final void addLifecycleBreadcrumb(String state) {
        io.sentry.a breadcrumb = BreadcrumbFactory.create(state);
        hub.addBreadcrumb(breadcrumb);
    }

    public final void addNavigationBreadcrumb(String state) {
        // Navigation breadcrumbs depend on their own flag, separate from session tracking.
        if (navigationTrackingEnabled) {
            io.sentry.a breadcrumb = new io.sentry.a();
            breadcrumb.p("navigation");
            breadcrumb.m("state", state);
            breadcrumb.l("app." + "lifecycle");
            breadcrumb.n(u.INFO);
            hub.addBreadcrumb(breadcrumb);
        }
    }

    @Override
    public void onCreate(ActivityOwner owner) {
        LifecycleDefaults.onCreate(this, owner);
    }

    @Override
    public void onResume(ActivityOwner owner) {
        LifecycleDefaults.onResume(this, owner);
    }

    @Override
    public void onPause(ActivityOwner owner) {
        LifecycleDefaults.onPause(this, owner);
    }

    @Override
    public void onDestroy(ActivityOwner owner) {
        LifecycleDefaults.onDestroy(this, owner);
    }
}
