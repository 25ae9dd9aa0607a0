package com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile;

import com.zalrobex.utils.location.domain.WeplanLocationRepository;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus;

/**
 * A location repository whose request settings follow the mobility status: each status maps to a
 * profile (none, low, balanced, high) and each profile to its settings.
 */
public interface ProfileLocationRepository extends WeplanLocationRepository {

    /**
     * Whether the remote settings may replace the stored profiles.
     */
    boolean shouldUpdateRemotely();

    void updateRemotely(boolean enabled);

    Profiles getProfiles();

    void updateProfiles(Profiles profiles);

    void updateProfile(LocationProfile profile, WeplanLocationSettings locationSettings);

    void invalidateCache();

    default WeplanLocationSettings getLocationSettings(MobilityStatus mobilityStatus) {
        return getProfiles().getProfile(mobilityStatus);
    }

    /**
     * The settings of each profile and the profile of each mobility status.
     */
    interface Profiles {

        Config getConfig();

        WeplanLocationSettings getNoneProfile();

        WeplanLocationSettings getLowProfile();

        WeplanLocationSettings getBalancedProfile();

        WeplanLocationSettings getHighProfile();

        default LocationProfile getLocationProfile(MobilityStatus mobilityStatus) {
            return getConfig().getProfile(mobilityStatus);
        }

        default WeplanLocationSettings getProfile(MobilityStatus mobilityStatus) {
            switch (getLocationProfile(mobilityStatus)) {
                case NONE: return getNoneProfile();
                case LOW: return getLowProfile();
                case HIGH: return getHighProfile();
                default: return getBalancedProfile();
            }
        }
    }

    /**
     * The profile of each mobility status; statuses without their own entry use the unknown one.
     */
    interface Config {

        LocationProfile getOnFootProfile();

        LocationProfile getWalkingProfile();

        LocationProfile getRunningProfile();

        LocationProfile getInVehicleProfile();

        LocationProfile getOnBicycleProfile();

        LocationProfile getStillProfile();

        LocationProfile getTiltingProfile();

        LocationProfile getUnknownProfile();

        default LocationProfile getProfile(MobilityStatus mobilityStatus) {
            switch (mobilityStatus) {
                case ON_FOOT: return getOnFootProfile();
                case WALKING: return getWalkingProfile();
                case RUNNING: return getRunningProfile();
                case IN_VEHICLE: return getInVehicleProfile();
                case ON_BICYCLE: return getOnBicycleProfile();
                case STILL: return getStillProfile();
                case TILTING: return getTiltingProfile();
                default: return getUnknownProfile();
            }
        }
    }
}
