/*
 * Derives the SDK's run state. A disabled flag returns SDK_DISABLED first. Otherwise the result
 * depends on whether the time zone value is in the BAU country list and whether consent is
 * available. Both true picks a location mode from the permission frequency, and both false
 * disables. A single failure enables without location only through the cancellation or
 * other-countries exception. Every result is logged.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.helpers.CollectionFrequency

open class SdkStateChecker(private val dependencies: Dependencies) {

    companion object {
        private const val TAG = "SdkStateHelper"
    }

    enum class SdkState {
        SDK_DISABLED,
        SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND,
        SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND,
        SDK_ENABLED_WITHOUT_LOCATION_COLLECTION
    }

    open fun checkState(): SdkState {

        if (!dependencies.sdkEnabledDao.isEnabled) {
            return SdkState.SDK_DISABLED.also {
                Logger.debug(TAG, "checkState() = $it")
            }
        }

        val timeZone = dependencies.timeZoneCountryCodeFetcher.timeZone
        val isBauCountry = dependencies.bauCountriesDao.countries.contains(timeZone)
        val isConsentGiven = dependencies.consentDao.isAvailable()

        return if (isBauCountry && isConsentGiven) {
            // As an expression, this when must cover every CollectionFrequency value, so a new
            // value needs a branch here.
            when (
                dependencies.locationPermissionDataGenerator.
                resolveStatus(true).frequency
            ) {
                CollectionFrequency.DENIED -> {
                    SdkState.SDK_ENABLED_WITHOUT_LOCATION_COLLECTION
                }
                CollectionFrequency.BACKGROUND -> {
                    SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND
                }
                CollectionFrequency.FOREGROUND -> {
                    SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND
                }
            }.also {
                Logger.debug(TAG, "checkState() = $it")
            }
        } else if (!isBauCountry && !isConsentGiven) {
            SdkState.SDK_DISABLED.also {
                Logger.debug(TAG, "checkState() = $it")
            }
        } else if (
            !isConsentGiven && dependencies.consentDao.isCancelled() ||
            !isBauCountry && dependencies.bauCountriesDao.allowsOtherCountries()
        ) {
            // Reached when exactly one check failed; && binds tighter than ||. Example: BAU
            // country, consent missing but cancelled, gives this state.
            SdkState.SDK_ENABLED_WITHOUT_LOCATION_COLLECTION.also {
                Logger.debug(TAG, "checkState() = $it")
            }
        } else {
            // For example, a BAU country with consent neither given nor cancelled.
            SdkState.SDK_DISABLED.also {
                Logger.debug(TAG, "checkState() = $it")
            }
        }
   }

    class Dependencies(
        val bauCountriesDao: BauCountriesDao,
        val timeZoneCountryCodeFetcher: TimeZoneCountryCodeFetcher,
        val sdkEnabledDao: SdkEnabledDao,
        val consentDao: StateFlags,
        val locationPermissionDataGenerator: LocationPermissionResolver
    )
}
