/*
 * Returns a new ConsentContractFallback on every call, unlike the shared instance that
 * FallbackOrThrowAction returns.
 */
package io.vallelin.locs.initialize

private object FallbackConsentContractProvider :
    () -> AndroidValleLinImpl.ConsentContractFallback {
    override operator fun invoke(): AndroidValleLinImpl.ConsentContractFallback {
        return AndroidValleLinImpl.ConsentContractFallback()
    }
}
