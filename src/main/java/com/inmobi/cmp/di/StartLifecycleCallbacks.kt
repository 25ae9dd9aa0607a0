/*
 * Turns activity start and stop callbacks into application-level started and stopped events, using
 * the most recently started activity and the shared started flag in ApplicationLifecycleHelper. A
 * stop is raised only when that tracked activity stops.
 */
package com.inmobi.cmp.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class StartLifecycleCallbacks(
    private val applicationLifecycleCallback: ApplicationLifecycleCallback,
) : Application.ActivityLifecycleCallbacks {
    // The activity that most recently reported onActivityStarted.
    private var activityRef: WeakReference<Activity>? = null

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // A different activity always replaces the tracked one, even when the flag is already set.
        // When switching from A to B, B starts before A stops, so A's later stop no longer matches
        // and raises nothing.
        if (activityRef == null || activityRef?.get() != activity) {
            if (!ApplicationLifecycleHelper.isApplicationStarted) {
                applicationLifecycleCallback.onApplicationStarted()
                ApplicationLifecycleHelper.isApplicationStarted = true
            }
            activityRef = WeakReference(activity)
        }
    }
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // If the tracked activity has been garbage collected, get() returns null and never
        // matches, so no stop is raised.
        if (activityRef?.get() == activity) {
            if (ApplicationLifecycleHelper.isApplicationStarted) {
                applicationLifecycleCallback.onApplicationStopped()
                ApplicationLifecycleHelper.isApplicationStarted = false
            }
            activityRef = null
        }
    }
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
