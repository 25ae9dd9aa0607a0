/*
 * Keeps an AndroidValleLinConsentContract that can be swapped while the app runs. The getter takes
 * a coroutine Mutex inside runBlocking before reading, while the setter and reinitialize write the
 * field directly.
 */
package io.vallelin.locs.initialize

import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AndroidValleLinConsentHolder(androidValleLinConsentContract: AndroidValleLinConsentContract) {

    @Volatile
    private var contract = androidValleLinConsentContract
    private val mutex = Mutex()

    // Reads are taken while holding the mutex.
    var androidValleLinConsentContract: AndroidValleLinConsentContract
        get() = runBlocking {
            mutex.withLock {
                contract
            }
        }
        set(value) { contract = value }

    /**
     * Replaces the held contract with a new AndroidValleLinConsent wrapping consentContract.
     */
    fun reinitialize(consentContract: ConsentContract) {
        contract = AndroidValleLinConsent(consentContract)
    }

}
