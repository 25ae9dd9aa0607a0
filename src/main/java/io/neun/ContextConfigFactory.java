/*
 * Builds a ContextConfig from a Context provider and a ConfigStore provider each time get is
 * called. create only wraps the providers and resolves neither of them. get pulls a fresh value
 * from each provider, context first, and passes both to newInstance.
 */
package io.neun;

import android.content.Context;

public final class ContextConfigFactory implements Factory2<ContextConfig> {
    public final Provider2<Context> contextProvider;
    public final Provider2<ConfigStore> configProvider;

    public ContextConfigFactory(Provider2<Context> contextProvider, Provider2<ConfigStore> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static ContextConfigFactory create(Provider2<Context> contextProvider, Provider2<ConfigStore> configProvider) {
        return new ContextConfigFactory(contextProvider, configProvider);
    }

    /**
     * Takes config as Object and casts it, so a value that is not a ConfigStore throws
     * ClassCastException here.
     */
    public static ContextConfig newInstance(Context context, Object config) {
        return new ContextConfig(context, (ConfigStore) config);
    }

    @Override
    public ContextConfig get() {
        return newInstance(contextProvider.get(), configProvider.get());
    }
}
