/*
 * Detects changes in the location permission level and records them. It resolves the current
 * collection frequency from the permission checker, build version check and consent flag, then
 * compares it with the last stored state. On a change it saves the new state and logs an
 * authorization-changed generic event carrying the old and new statuses; it returns true only in
 * that case.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.AuthorizationChangedEvent
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName
import org.torvodor.speedanalytics.lu.db.entities.PermissionStatus
import org.torvodor.speedanalytics.lu.helpers.CollectionFrequency
import org.torvodor.speedanalytics.lu.network.dto.AuthorizationChangedPayload

class LocationPermissionStateHelper(private val config: Config) {

    fun updatePermissionState(): Boolean {
        val updatedLocationPermissionState =
            LocationPermissionResolver(config.permissionChecker, config.buildVersionChecker).resolveStatus(config.locationConsentDao.isAvailable())

        val currentPermissionState = config.lastLocationPermissionStateDao.getLastPermissionState()
        // Only frequency is compared, so states differing in other fields count as unchanged and
        // nothing is saved or sent.
        if (updatedLocationPermissionState.frequency != currentPermissionState.frequency) {
            // Old state goes first and new state second; both go through the same converter
            // despite its parameter name.
            val payload = AuthorizationChangedPayload(
                toPermissionStatus(previous = currentPermissionState.frequency),
                toPermissionStatus(previous = updatedLocationPermissionState.frequency)
            )
            val event = AuthorizationChangedEvent(payload)
            // Saved before the event is sent, so if sending throws, the new state is already
            // stored and the same change won't be reported on the next call.
            config.lastLocationPermissionStateDao.save(updatedLocationPermissionState)
            sendAuthorizationChanged(event)
            Logger.debug(TAG, "location permission state was changed from ${payload.previousCollectionAccuracy} to ${payload.currentCollectionAccuracy}")
            return true
        } else {
            Logger.debug(TAG, "location permission state stayed the same -  ${updatedLocationPermissionState.frequency}")
        }
        return  false
    }

    /**
     * The when has no else branch, so adding a CollectionFrequency value requires adding a branch
     * here.
     */
    private fun toPermissionStatus(previous: CollectionFrequency): PermissionStatus {
        return when (previous) {
            CollectionFrequency.DENIED -> PermissionStatus.denied
            CollectionFrequency.FOREGROUND -> PermissionStatus.foreground
            CollectionFrequency.BACKGROUND -> PermissionStatus.background
        }
    }

    private fun sendAuthorizationChanged(event: AuthorizationChangedEvent) {
        config.eventEntityGenerator.logGenericEvent(
            config.providerUserIdDao,
            GenericEventSubName.AUTHORIZATION_CHANGED,
            event
        )

    }


    /**
     * Collaborators used on each update; a new LocationPermissionResolver is built from two of
     * them on every call.
     */
    data class Config(
        val eventEntityGenerator: EventEntityFactoryApi,
        val lastLocationPermissionStateDao: LastLocationPermissionStateDao,
        val permissionChecker: PermissionGrantChecker,
        val buildVersionChecker: BuildNumberCheck,
        val locationConsentDao: StateFlags,
        val providerUserIdDao: ProviderUserIdDao,
    )


    companion object {
        private const val TAG = "LocationCollectionStateHelper"

    }
}
