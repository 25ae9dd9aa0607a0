/*
 * Ties the location request settings to the device's mobility status and emits each location fix
 * as a ProfiledLocation. Every mobility event is mapped through the repository's profiles to a
 * settings object, which is logged, persisted and pushed into the repository. The repository then
 * reports location results to a listener here, which wraps each last location with the settings
 * that produced it and passes it to updateStatus. The start method registers both listeners and
 * stop removes them. The refresh method clears the repository cache and reapplies the settings for
 * the current mobility status off the calling thread.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.utils.async.doAsync

internal class ProfiledLocationEventDetector(
    context: Context
): EventDetector<ProfiledLocation>() {

    /**
     * Resolved lazily from the context's detector provider, so it is not looked up until start,
     * stop or refresh first uses it.
     */
    private val mobilityStatusEventDetector: EventDetector<MobilityStatus> by lazy {
        context.getEventDetectorProvider().mobilityStatusEventDetector
    }

    private val mobilityStatusListener: EventListener<MobilityStatus> by lazy {
        object : EventListener<MobilityStatus> {
            override fun onNewEvent(event: MobilityStatus) {
                // The same profile lookup that refresh uses, so a mobility event and a refresh
                // with the same status apply identical settings.
                val settings = getSettingsFor(event)
                LoggerPersist.Log.info("Updating location settings")
                    .saveToDatabase(tag = "LocationSettings", message = "mobility: ${event.readableName}, settings:${settings.priority.name}")
                profileLocationRepository.updateSettings(settings)
            }

            /**
             * Errors from the mobility detector are ignored, so the last applied settings stay in
             * force.
             */
            override fun onError(error: EventError) {
            }
        }
    }

    /**
     * The apply block runs once, on the first access from any caller. That means the balanced
     * profile is set just before the call that touched the repository. In start, for example, it
     * is set before addLocationListener runs.
     */
    private val profileLocationRepository: ProfileLocationRepository by lazy {
        // Starts with the balanced profile
        context.getRepositoryInjector().profileLocationRepository.apply {
            updateSettings(this.profiles.balancedProfile)
        }
    }

    private val locationChangeListener: WeplanLocationResultListener by lazy {
        object : WeplanLocationResultListener {
            override fun onLocationResult(locationResult: WeplanLocationResultReadable) {
                // Results with no last location emit nothing.
                locationResult.lastLocation?.let { weplanLocation ->
                    updateStatus(
                        object : ProfiledLocation {
                            override val weplanLocation: WeplanLocation = weplanLocation
                            // Unlike weplanLocation, which is captured once, this getter reads
                            // locationResult every time it is accessed.
                            override val settings: WeplanLocationSettings
                                get() = locationResult.settings

                            override fun toString(): String {
                                val currentLocation = weplanLocation
                                return "location: (${currentLocation.latitude}, ${currentLocation.longitude})[${currentLocation.accuracy}], " +
                                        "elapsedTime: ${currentLocation.elapsedTimeInMillis}, priority: ${settings.priority}, " +
                                        "settings: ${settings.toJsonString()}"
                            }
                        })
                }
            }

            /**
             * Availability changes are ignored, and no event is emitted for them.
             */
            override fun onLocationAvailabilityChange(available: Boolean) {}
        }
    }

    /**
     * The mobility listener is attached first, so settings can follow mobility changes while
     * locations are being received.
     */
    override fun start() {
        mobilityStatusEventDetector.addListener(mobilityStatusListener)
        profileLocationRepository.addLocationListener(locationChangeListener)
    }

    override fun stop() {
        mobilityStatusEventDetector.removeListener(mobilityStatusListener)
        profileLocationRepository.removeListener(locationChangeListener)
    }

    override fun refresh() {
        // The cache is invalidated synchronously, before the settings are reapplied in the
        // background.
        profileLocationRepository.invalidateCache()
        doAsync {
            // When the mobility detector has no data yet, the settings are left unchanged.
            val currentStatus = mobilityStatusEventDetector.getData()
            if (currentStatus != null) {
                profileLocationRepository.updateSettings(getSettingsFor(currentStatus))
            }
        }
    }

    private fun getSettingsFor(status: MobilityStatus): WeplanLocationSettings {
        return profileLocationRepository.profiles.getProfile(status)
    }
}
