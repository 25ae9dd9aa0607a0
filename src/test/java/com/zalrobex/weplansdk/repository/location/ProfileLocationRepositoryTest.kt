/*
 * Checks the location profile repository built over preferences in two ways. First, the default
 * mapping from mobility status to profile and settings. Second, that a profile updated through one
 * instance is read back by a new instance on the same preferences. Because the second factory call
 * builds a fresh repository, the custom settings must be stored where that new instance can read
 * them.
 */
package com.zalrobex.weplansdk.repository.location

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.LocationProfile
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileLocationRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    @Test
    fun eachMobilityGetsItsProfilesSettingsAndAStoredProfileOutlivesTheRepository() {
        val context = RuntimeEnvironment.getApplication()
        val repository = ProfileLocationRepositoryFactory.create(context, PreferenceFactory.create(context))

        // By default, walking maps to the HIGH profile, and travelling in a vehicle uses low-power
        // settings.
        assertEquals(LocationProfile.HIGH, repository.getProfiles().getLocationProfile(MobilityStatus.WALKING))
        assertEquals(WeplanLocationSettings.LocationPriority.LowPower,
            repository.getLocationSettings(MobilityStatus.IN_VEHICLE).priority)

        // Custom settings with high accuracy and a 5 s interval. The expiration and the event
        // count use the largest values of their types.
        val custom = object : WeplanLocationSettings {
            override val priority = WeplanLocationSettings.LocationPriority.HighAccuracy
            override val minIntervalInMillis = 1_000L
            override val intervalInMillis = 5_000L
            override val expirationDurationInMillis = Long.MAX_VALUE
            override val maxEvents = Int.MAX_VALUE
            override val maxWaitTime = 10_000L
        }
        // Only the LOW profile is replaced. The check below expects cycling to resolve to that
        // profile.
        repository.updateProfile(LocationProfile.LOW, custom)

        val reopened = ProfileLocationRepositoryFactory.create(context, PreferenceFactory.create(context))
        val settings = reopened.getLocationSettings(MobilityStatus.ON_BICYCLE)
        assertEquals(WeplanLocationSettings.LocationPriority.HighAccuracy, settings.priority)
        assertEquals(5_000L, settings.intervalInMillis)
    }
}
