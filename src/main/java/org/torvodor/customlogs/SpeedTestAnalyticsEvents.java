/*
 * Process-wide singleton that forwards analytics calls to one pluggable listener. Until a non-null
 * listener has been set, every method does nothing. The createEvent overloads that take a context
 * fall back to the listener's context-free callback when the context is null.
 */
package org.torvodor.customlogs;

import android.content.Context;

public class SpeedTestAnalyticsEvents {
    /**
     * Public, so it can also be replaced directly, bypassing setAnalyticsListener.
     */
    public AnalyticsEventListener analyticsEventListener;

    /**
     * Callbacks through which analytics events are handed to an analytics service.
     */
    public interface AnalyticsEventListener {

        void initAnalytics();

        void onDispatchHits();

        void onCreateEvent(int eventId, String category, String action);

        void onCreateEvent(int eventId, String category, String action, int value);

        /**
         * The context variants are used only when the caller passes a non-null context.
         */
        void onCreateEvent(Context context, int eventId, String category, String action);

        void onCreateEvent(Context context, int eventId, String category, String action, int value);

    }

    public void initAnalytics() {
        if (this.analyticsEventListener != null) {
            this.analyticsEventListener.initAnalytics();
        }
    }

    public void dispatchHits() {
        if (this.analyticsEventListener != null) {
            this.analyticsEventListener.onDispatchHits();
        }
    }

    public void setAnalyticsListener(AnalyticsEventListener listener) {
        this.analyticsEventListener = listener;
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final SpeedTestAnalyticsEvents INSTANCE = new SpeedTestAnalyticsEvents();

    private SpeedTestAnalyticsEvents() {
    }

    /**
     * No context-free facade method takes a value. The listener's four-argument callback is
     * reached only through the five-argument createEvent with a null context.
     */
    public void createEvent(int eventId, String category, String action) {
        if (this.analyticsEventListener != null) {
            this.analyticsEventListener.onCreateEvent(eventId, category, action);
        }
    }

    /**
     * Example: createEvent(null, 3, "c", "a") reaches onCreateEvent(3, "c", "a").
     */
    public void createEvent(Context context, int eventId, String category, String action) {
        if (this.analyticsEventListener != null) {
            if (context != null) {
                this.analyticsEventListener.onCreateEvent(context, eventId, category, action);
            } else {
                this.analyticsEventListener.onCreateEvent(eventId, category, action);
            }
        }
    }

    public void createEvent(Context context, int eventId, String category, String action, int value) {
        if (this.analyticsEventListener != null) {
            if (context != null) {
                this.analyticsEventListener.onCreateEvent(context, eventId, category, action, value);
            } else {
                this.analyticsEventListener.onCreateEvent(eventId, category, action, value);
            }
        }
    }
}
