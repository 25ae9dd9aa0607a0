/*
 * Switches location requests to high-accuracy priority while fixes are poor under a HIGH location
 * profile, and writes the stored settings back once accuracy recovers. After enable, the
 * profiled-location detector drives the listener. Each event is checked against the group's
 * maximum accuracy, the profile mapped to the current mobility status, and the priority of the
 * settings now in force. The triggered flag is the state the listener's two branches share: only a
 * switch made by the listener sets it, so only those switches are undone on a good fix. trigger
 * forces the switch without touching the flag, and disable detaches the listener and restores the
 * stored settings for the current mobility status.
 */
package com.zalrobex.weplansdk.domain.controller.event.trigger

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.location.ProfiledLocation
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.LocationProfile
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.stats.StatsController

internal class BadAccuracyEventTrigger(context: Context): EventTrigger {

    companion object

    /**
     * True only after the listener itself raised the priority; it gates the restore branch, so
     * good fixes alone never rewrite the settings.
     */
    private var triggered = false

    /**
     * Repositories and detectors are resolved lazily through the context, so building the trigger
     * touches none of them until first use.
     */
    private val locationGroupRepository: LocationGroupKpiRepository by lazy {
        context.getRepositoryInjector().locationGroupRepository
    }
    private val profileLocationRepository: ProfileLocationRepository by lazy {
        context.getRepositoryInjector().profileLocationRepository
    }

    private val profileLocationEventDetector: EventDetector<ProfiledLocation> by lazy {
        context.getEventDetectorProvider().profiledLocationEventDetector
    }

    private val mobilityStatusEventDetector: EventDetector<MobilityStatus> by lazy {
        context.getEventDetectorProvider().mobilityStatusEventDetector
    }

    override fun enable() {
        try {
            Logger.info("Enabling BadAccuracy Trigger")
            profileLocationEventDetector.addListener(profiledLocationListener)
        } catch (e: Exception) {
            StatsController.log("Error enabling BadAccuracyEventTrigger", e)
        }
    }

    override fun disable() {
        try {
            Logger.info("Disabling BadAccuracy Trigger")
            profileLocationEventDetector.removeListener(profiledLocationListener)
            // Restores even when nothing was raised, and leaves triggered as it was, so after a
            // later enable a good fix can still take the restore branch.
            restoreSettings(currentMobilityStatus)
        } catch (e: Exception) {
            StatsController.log("Error disabling BadAccuracyEventTrigger", e)
        }
    }

    override fun trigger() {
        try {
            // Unlike the listener path, this leaves triggered unchanged, so a later good fix does
            // not undo this switch unless the listener had already set the flag.
            applyHighAccuracy(currentMobilityStatus)
        } catch (e: Exception) {
            StatsController.log("Error triggering BadAccuracyEventTrigger", e)
        }
    }

    private fun applyHighAccuracy(mobilityStatus: MobilityStatus) {
        val highAccuracySettings = bestSettingsForCurrentState(mobilityStatus)
        (LoggerPersist
            .info("Triggering LocationSetting priority of ${mobilityStatus.readableName} to ${highAccuracySettings.priority.name}")
            .saveToDatabase("BadAccuracyTrigger", WeplanDateUtils.formatDateTime(WeplanDateUtils.now())))
        profileLocationRepository.updateSettings(highAccuracySettings)
    }


    private fun restoreSettings(mobilityStatus: MobilityStatus) {
        val settings = profileLocationRepository.getLocationSettings(mobilityStatus)
        (LoggerPersist
            .info("Triggering LocationSetting priority of ${mobilityStatus.readableName} to ${settings.priority.name}")
            .saveToDatabase("BadAccuracyTrigger", WeplanDateUtils.formatDateTime(WeplanDateUtils.now())))
        profileLocationRepository.updateSettings(settings)
    }

    /**
     * The stored settings for this mobility status are kept as they are; only the priority is
     * overridden by the wrapper.
     */
    private fun bestSettingsForCurrentState(mobilityStatus: MobilityStatus): WeplanLocationSettings {

        val settings = profileLocationRepository.getLocationSettings(mobilityStatus)

        return HighAccuracyLocationSettings(settings)
    }

    private val profiledLocationListener: EventListener<ProfiledLocation> by lazy {
        object: EventListener<ProfiledLocation> {
            override fun onNewEvent(event: ProfiledLocation) {
                val mobilityStatus = currentMobilityStatus
                // Example: with maxAccuracy 50, a fix with accuracy 80 under a HIGH profile and a
                // non-high priority switches to high accuracy; a later fix of 30 restores only if
                // triggered is set. The priority check stops repeated updates on consecutive bad
                // fixes.
                if (event.isAccuracyBad && isHighProfile(mobilityStatus) && !isHighAccuracyEnabled) {
                    triggered = true
                    applyHighAccuracy(mobilityStatus)
                } else if (triggered && !event.isAccuracyBad) {
                    triggered = false
                    restoreSettings(mobilityStatus)
                }
            }

            override fun onError(error: EventError) {}
        }
    }

    private val ProfiledLocation.isAccuracyBad: Boolean
        get() = this.weplanLocation.accuracy > maxAccuracyThreshold

    /**
     * Read from the repository on every event, so a changed maxAccuracy applies without
     * re-enabling.
     */
    private val maxAccuracyThreshold: Int get() = locationGroupRepository.getSettings().maxAccuracy

    private fun isHighProfile(mobilityStatus: MobilityStatus): Boolean {
        val profile = profileLocationRepository.getProfiles().getLocationProfile(mobilityStatus)
        return profile == LocationProfile.HIGH
    }

    private val currentMobilityStatus: MobilityStatus
        get() = mobilityStatusEventDetector.getData() ?: MobilityStatus.UNKNOWN

    private val isHighAccuracyEnabled: Boolean
        get() = profileLocationRepository.currentSettings.priority == WeplanLocationSettings.LocationPriority.HighAccuracy

    /**
     * Forwards the interval, wait, expiration and event-count values from the wrapped settings on
     * each read, while priority is fixed to HighAccuracy.
     */
    private class HighAccuracyLocationSettings(
        private val settings: WeplanLocationSettings
    ): WeplanLocationSettings {
        override val priority: WeplanLocationSettings.LocationPriority get() = WeplanLocationSettings.LocationPriority.HighAccuracy
        override val minIntervalInMillis: Long get() = settings.minIntervalInMillis
        override val intervalInMillis: Long get() = settings.intervalInMillis
        override val maxWaitTime: Long get() = settings.maxWaitTime
        override val expirationDurationInMillis: Long get() = settings.expirationDurationInMillis
        override val maxEvents: Int get() = settings.maxEvents
    }
}
