/*
 * Listens to activity lifecycle and configuration callbacks, logs each activity transition by
 * class name to EventTracker.instance, and keeps the shared ActivityStateHolder up to date. A
 * resume stores the activity as a weak reference in currentActivity and publishes it on
 * activityEvents and stateEvents. A pause or destroy of that same activity publishes an empty
 * reference and clears currentActivity. Pause, resume, destroy and configuration changes each end
 * with a state event, so subscribers see it after currentActivity has been updated.
 */
package io.neun;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appodeal.ads.modules.common.internal.context.ActivityProvider;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    /**
     * Shared with whatever reads the current activity; this class writes currentActivity and
     * publishes on the holder's two event streams.
     */
    public final ActivityStateHolder stateHolder;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Created", activity.getClass().getName()));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Destroyed", activity.getClass().getName()));
        // Clears only when the destroyed activity is the one last resumed, so destroying a
        // background activity leaves the current one in place. A weak reference that has already
        // been cleared yields null here.
        Reference current = this.stateHolder.currentActivity;
        Activity activity2 = current != null ? (Activity) current.get() : null;
        if (ObjectUtils.areEqual(activity2, activity)) {
            this.stateHolder.activityEvents.publish(new WeakReference<>(null));
            this.stateHolder.currentActivity = null;
        }
        this.stateHolder.stateEvents.publish(new ActivityProvider.State.Destroyed(new WeakReference<>(activity)));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Pause", activity.getClass().getName()));
        Reference current = this.stateHolder.currentActivity;
        Activity activity2 = current != null ? (Activity) current.get() : null;
        if (ObjectUtils.areEqual(activity2, activity)) {
            this.stateHolder.activityEvents.publish(new WeakReference<>(null));
            this.stateHolder.currentActivity = null;
        }
        this.stateHolder.stateEvents.publish(new ActivityProvider.State.Paused(new WeakReference<>(activity)));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Resume", activity.getClass().getName()));
        // One weak reference is shared by currentActivity and both published events, so the holder
        // does not keep the resumed activity alive.
        WeakReference weakReference = new WeakReference<>(activity);
        ActivityStateHolder holder = this.stateHolder;
        holder.currentActivity = weakReference;
        holder.activityEvents.publish(weakReference);
        this.stateHolder.stateEvents.publish(new ActivityProvider.State.Resumed(weakReference));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Started", activity.getClass().getName()));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        EventTracker.instance.track(new SdkEvent.ActivityLifecycle("Stopped", activity.getClass().getName()));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // A configuration change carries no activity, so only a state event is published and
        // currentActivity is left unchanged.
        this.stateHolder.stateEvents.publish(new ActivityProvider.State.ConfigurationChanged(configuration));
    }

    @Override
    public final void onLowMemory() {
    }

    public ActivityTracker(ActivityStateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }
}
