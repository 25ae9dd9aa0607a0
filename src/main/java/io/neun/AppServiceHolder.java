/*
 * Holds a Lazy built by LazyUtils.lazy over AppServiceFactory.INSTANCE, whose invoke creates an
 * AppContextService.
 */
package io.neun;

import kotlin.Lazy;

public final class AppServiceHolder {
    public static final Lazy appServiceLazy = LazyUtils.lazy(AppServiceFactory.INSTANCE);
}
