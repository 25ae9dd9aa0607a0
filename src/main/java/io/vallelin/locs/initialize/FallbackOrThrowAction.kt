/*
 * Handles a missing consent helper: debug builds fail fast with a Throwable, while release builds
 * get the shared fallbackConsentContract.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.utils.isBuildConfigDebug

internal object FallbackOrThrowAction :
    () -> AndroidValleLinImpl.ConsentContractFallback {
    override operator fun invoke(): AndroidValleLinImpl.ConsentContractFallback {
        if (isBuildConfigDebug()) {
            throw Throwable("We failed to initialize EntityFinder.getConsentService()")
        }

        return AndroidValleLinImpl.fallbackConsentContract
    }
}
