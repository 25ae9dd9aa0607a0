package com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile

import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus

/**
 * A location repository whose settings follow the device's mobility: each mobility status has a
 * location profile (the config) and each profile its location settings.
 */
interface ProfileLocationRepository : WeplanLocationRepository {

    fun getProfiles(): Profiles
    fun updateProfiles(profiles: Profiles)
    fun updateProfile(profile: LocationProfile, locationSettings: WeplanLocationSettings)
    fun invalidateCache()
    fun shouldUpdateRemotely(): Boolean
    fun updateRemotely(enabled: Boolean)

    fun getLocationSettings(mobilityStatus: MobilityStatus): WeplanLocationSettings = getProfiles().getProfile(mobilityStatus)

    /**
     * The profile of each mobility status.
     */
    interface Config {
        val onFootProfile: LocationProfile
        val walkingProfile: LocationProfile
        val runningProfile: LocationProfile
        val inVehicleProfile: LocationProfile
        val onBicycleProfile: LocationProfile
        val stillProfile: LocationProfile
        val tiltingProfile: LocationProfile
        val unknownProfile: LocationProfile

        fun get(mobilityStatus: MobilityStatus): LocationProfile = when (mobilityStatus) {
            MobilityStatus.ON_FOOT -> onFootProfile
            MobilityStatus.WALKING -> walkingProfile
            MobilityStatus.RUNNING -> runningProfile
            MobilityStatus.IN_VEHICLE -> inVehicleProfile
            MobilityStatus.ON_BICYCLE -> onBicycleProfile
            MobilityStatus.STILL -> stillProfile
            MobilityStatus.TILTING -> tiltingProfile
            MobilityStatus.UNKNOWN, MobilityStatus.UNINITIALIZED -> unknownProfile
        }
    }

    /**
     * The config and the location settings of each profile.
     */
    interface Profiles {
        val config: Config
        val noneProfile: WeplanLocationSettings
        val lowProfile: WeplanLocationSettings
        val balancedProfile: WeplanLocationSettings
        val highProfile: WeplanLocationSettings

        fun getLocationProfile(mobilityStatus: MobilityStatus): LocationProfile = config.get(mobilityStatus)

        fun getProfile(mobilityStatus: MobilityStatus): WeplanLocationSettings = when (getLocationProfile(mobilityStatus)) {
            LocationProfile.NONE -> noneProfile
            LocationProfile.LOW -> lowProfile
            LocationProfile.BALANCED -> balancedProfile
            LocationProfile.HIGH -> highProfile
        }
    }
}
