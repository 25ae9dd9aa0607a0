/*
 * A no-argument function object. When invoked, it passes the stored observer to the process
 * lifecycle owner's lifecycle through its method a, then returns the unit value. If the owner or
 * its lifecycle is null, the call is skipped.
 */
package io.neun;

import androidx.lifecycle.ProcessLifecycleOwner;

import kotlin.jvm.functions.Function0;

public final class ObserverRemover extends LambdaBase implements Function0 {

    public final ProcessLifecycleOwner owner;
    public final AppLifecycleObserver observer;

    @Override
    public final Object invoke() {
        if (this.owner != null) {
            androidx.lifecycle.Lifecycle lifecycle = this.owner.getLifecycle();
            if (lifecycle != null) {
                lifecycle.a(this.observer);
            }
        }
        return UnitValue.INSTANCE;
    }

    public ObserverRemover(ProcessLifecycleOwner processLifecycleOwner, AppLifecycleObserver lifecycleObserver) {
        super(0);
        this.owner = processLifecycleOwner;
        this.observer = lifecycleObserver;
    }
}
