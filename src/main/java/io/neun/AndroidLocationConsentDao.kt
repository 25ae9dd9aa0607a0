/*
 * Reads and writes two consent flags kept as booleans in the preferences from StorageAccessor,
 * each missing key reading as false. isAvailable and isCancelled re-read their key on every call
 * and refresh the matching cached field. storeLocationConsent compares against that cache and
 * writes only when the value changes.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class AndroidLocationConsentDao(private val storage: StorageAccessor) : StateFlags {
    companion object {
        private val TAG = "AndroidCollectLocationConsentDao"
    }

    /**
     * Calling this refreshes the cache that storeLocationConsent compares against, so a value
     * stored elsewhere is noticed on the next check.
     */
    override fun isAvailable() = storage.getPreferences().getBoolean("collect_location_consent", false).also {
        collectLocationConsent = it
    }

    override fun isCancelled() = storage.getPreferences().getBoolean("enable_on_missing_consent", false).also {
        enableOnMissingConsent = it
    }

    /**
     * Loaded once at construction; later updated by isAvailable, isCancelled and storeLocationConsent.
     */
    private var collectLocationConsent = storage.getPreferences().getBoolean("collect_location_consent", false)
    private var enableOnMissingConsent = storage.getPreferences().getBoolean("enable_on_missing_consent", false)
    fun storeLocationConsent(hasLocationCollectionConsent: Boolean) {
        // An unchanged value skips the write: with the cache false, passing false returns without
        // touching preferences.
        if (collectLocationConsent == hasLocationCollectionConsent) {
            Logger.debug(
                TAG,
                "No need to change LocationConsent value. value is already $collectLocationConsent"
            )
            return
        } else {
            Logger.debug(
                TAG, "Storing hasLocationCollectionConsent as = $hasLocationCollectionConsent"
            )
            // apply() saves in the background, and the cache is set right after so later calls see
            // the new value without re-reading.
            storage.getPreferences().edit().putBoolean(
                "collect_location_consent", hasLocationCollectionConsent
            ).apply()
            collectLocationConsent = hasLocationCollectionConsent

        }
    }


}
