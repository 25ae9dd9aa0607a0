/*
 * Zero-argument function whose singleton INSTANCE builds a new AppContextService on each invoke,
 * from the application context of the shared ContextProviderImpl app.
 */
package io.neun;

import kotlin.jvm.functions.Function0;

public final class AppServiceFactory extends Lambda2 implements Function0 {
    public static final AppServiceFactory INSTANCE = new AppServiceFactory();

    public AppServiceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new AppContextService(ContextProviderImpl.instance.app.getApplicationContext());
    }
}
