/*
 * Builds an AndroidValleLinConsentHolder: EntityFinder is initialized with the application context
 * first, then the consent service's helper is wrapped, falling back through FallbackOrThrowAction.
 */
package io.vallelin.locs.initialize

import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder

internal object AndroidValleLinConsentHolderFactory :
    () -> AndroidValleLinConsentHolder {
    override operator fun invoke(): AndroidValleLinConsentHolder {
        EntityFinder.initIfNeeded(ContextProvider.getApplicationContext())

        // A null service or a null helper both take the fallback, which throws in debug builds.
        val consentHelper = EntityFinder.getConsentService()?.consentHelper
            ?: FallbackOrThrowAction()

        return AndroidValleLinConsentHolder(AndroidValleLinConsent(consentHelper))
    }
}

internal fun createAndroidValleLinConsentHolder(): AndroidValleLinConsentHolder = AndroidValleLinConsentHolderFactory()
