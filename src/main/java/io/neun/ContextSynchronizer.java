/*
 * Passes each application context it receives as a ContextProvider.Synchronizer to the holder
 * taken from ContextProviders.holder() at construction; INSTANCE is one shared, ready-made object.
 */
package io.neun;

import android.content.Context;

import com.appodeal.ads.modules.common.internal.context.ContextProvider;

public final class ContextSynchronizer implements ContextProvider.Synchronizer {

    public static final ContextSynchronizer INSTANCE = new ContextSynchronizer();

    public final ApplicationContextHolder contextDelegate;

    public ContextSynchronizer() {
        this.contextDelegate = ContextProviders.holder();
    }

    @Override
    public final void setApplicationContext(Context context) {
        this.contextDelegate.setApplicationContext(context);
    }
}
