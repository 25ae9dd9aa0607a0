/*
 * Carries location request profiles from the server. There are four settings sets (none, low,
 * balanced and high) and a config that names the profile to use for each kind of movement. All are
 * created with the object: every movement is mapped to the balanced profile name, and every
 * settings set is built from SdkDefaults with the BalancedPowerAccuracy priority. Picking a
 * profile or its settings for a MobilityStatus is left to the interface's shared implementation,
 * which receives this instance and so works from the values held here.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config;

import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.zalrobex.weplansdk.LocationProfile;
import com.zalrobex.weplansdk.MobilityStatus;
import com.zalrobex.weplansdk.ProfileLocationSettings;
import com.zalrobex.weplansdk.SdkDefaults;

import org.jetbrains.annotations.NotNull;

import unnamed.Exposed;
import unnamed.SerializedKey;

public final class ProfileLocationResponse implements ProfileLocationSettings.Profiles {

    /**
     * Holds the profile name for each movement kind. This class itself never reads config; other
     * code reaches it through getConfig.
     */
    @Exposed
    @SerializedKey("config")
    @NotNull
    public final ConfigResponse config = new ConfigResponse();

    @NotNull
    public final ConfigResponse getConfig() {
        return config;
    }

    /**
     * Each of the four profile fields holds its own ProfileLocationSettingsResponse with identical
     * defaults, so on a fresh instance all four report the same settings.
     */
    @Exposed
    @SerializedKey("none")
    @NotNull
    public final ProfileLocationSettingsResponse none = new ProfileLocationSettingsResponse();

    /**
     * Goes through getNone and returns that same object, typed as WeplanLocationSettings. The low,
     * balanced and high getters follow the same pattern.
     */
    @Override
    @NotNull
    public WeplanLocationSettings getNoneProfile() {
        return getNone();
    }

    @NotNull
    public final ProfileLocationSettingsResponse getNone() {
        return none;
    }

    @Exposed
    @SerializedKey("low")
    @NotNull
    public final ProfileLocationSettingsResponse low = new ProfileLocationSettingsResponse();

    @Override
    @NotNull
    public WeplanLocationSettings getLowProfile() {
        return getLow();
    }

    @NotNull
    public final ProfileLocationSettingsResponse getLow() {
        return low;
    }

    @Exposed
    @SerializedKey("balanced")
    @NotNull
    public final ProfileLocationSettingsResponse balanced = new ProfileLocationSettingsResponse();

    @Override
    @NotNull
    public WeplanLocationSettings getBalancedProfile() {
        return getBalanced();
    }

    @NotNull
    public final ProfileLocationSettingsResponse getBalanced() {
        return balanced;
    }

    @Exposed
    @SerializedKey("high")
    @NotNull
    public final ProfileLocationSettingsResponse high = new ProfileLocationSettingsResponse();

    @Override
    @NotNull
    public WeplanLocationSettings getHighProfile() {
        return getHigh();
    }

    @NotNull
    public final ProfileLocationSettingsResponse getHigh() {
        return high;
    }

    /**
     * The profile for a movement status is chosen in the interface's shared implementation; this
     * class only passes itself along.
     */
    @Override
    @NotNull
    public LocationProfile getLocationProfile(@NotNull MobilityStatus mobilityStatus) {
        return ProfileLocationSettings.Profiles.DefaultImpls.getLocationProfile(this, mobilityStatus);
    }

    /**
     * Also delegated with this instance. The returned settings object comes from that shared
     * implementation, not from a lookup in this class.
     */
    @Override
    @NotNull
    public WeplanLocationSettings getProfile(@NotNull MobilityStatus mobilityStatus) {
        return ProfileLocationSettings.Profiles.DefaultImpls.getProfile(this, mobilityStatus);
    }

    /**
     * Each movement kind is stored as a profile name string, defaulting to the name of
     * LocationProfile.BALANCED. The string is turned into a LocationProfile by fromName on every
     * read, so what an unrecognized name yields is decided by fromName.
     */
    public static final class ConfigResponse implements ProfileLocationSettings.Config {
        @Exposed
        @SerializedKey("onFoot")
        @NotNull
        public final String onFoot = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getOnFootProfile() {
            // Reads through getOnFoot rather than the field. Every profile getter below does the
            // same with its own string.
            return LocationProfile.Companion.fromName(getOnFoot());
        }

        @NotNull
        public final String getOnFoot() {
            return this.onFoot;
        }

        @Exposed
        @SerializedKey("walking")
        @NotNull
        public final String walking = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getWalkingProfile() {
            return LocationProfile.Companion.fromName(getWalking());
        }

        @NotNull
        public final String getWalking() {
            return this.walking;
        }

        @Exposed
        @SerializedKey("running")
        @NotNull
        public final String running = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getRunningProfile() {
            return LocationProfile.Companion.fromName(getRunning());
        }

        @NotNull
        public final String getRunning() {
            return this.running;
        }

        @Exposed
        @SerializedKey("inVehicle")
        @NotNull
        public final String inVehicle = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getInVehicleProfile() {
            return LocationProfile.Companion.fromName(getInVehicle());
        }

        @NotNull
        public final String getInVehicle() {
            return this.inVehicle;
        }

        /**
         * The field and its plain getter are spelled onBycicle, while the JSON key and
         * getOnBicycleProfile use onBicycle. getOnBicycleProfile reads the value through
         * getOnBycicle.
         */
        @Exposed
        @SerializedKey("onBicycle")
        @NotNull
        public final String onBycicle = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getOnBicycleProfile() {
            return LocationProfile.Companion.fromName(getOnBycicle());
        }

        @NotNull
        public final String getOnBycicle() {
            return this.onBycicle;
        }

        @Exposed
        @SerializedKey("still")
        @NotNull
        public final String still = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getStillProfile() {
            return LocationProfile.Companion.fromName(getStill());
        }

        @NotNull
        public final String getStill() {
            return this.still;
        }

        @Exposed
        @SerializedKey("tilting")
        @NotNull
        public final String tilting = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getTiltingProfile() {
            return LocationProfile.Companion.fromName(getTilting());
        }

        @NotNull
        public final String getTilting() {
            return this.tilting;
        }

        /**
         * Slot for the unknown movement kind. Like every other slot, it defaults to the balanced
         * profile name.
         */
        @Exposed
        @SerializedKey("unknown")
        @NotNull
        public final String unknown = LocationProfile.BALANCED.getName();

        @Override
        @NotNull
        public LocationProfile getUnknownProfile() {
            return LocationProfile.Companion.fromName(getUnknown());
        }

        @NotNull
        public final String getUnknown() {
            return this.unknown;
        }
    }

    /**
     * Settings for one profile, with the same fields, keys and getter pairs as
     * CoverageLocationResponse.LocationResponseSettings. Here the priority defaults to
     * BalancedPowerAccuracy and is converted through LocationPriority.Companion.get, and the class
     * also produces JSON.
     */
    public static final class ProfileLocationSettingsResponse implements WeplanLocationSettings {

        @Exposed
        @SerializedKey("priority")
        public final int rawLocationPriority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy.getValue();

        public final int getRawLocationPriority() {
            return rawLocationPriority;
        }

        @Exposed
        @SerializedKey("interval")
        public final long interval = SdkDefaults.Companion.getIntervalInMillis();

        public final long getInterval() {
            return this.interval;
        }

        @Override
        public long getIntervalInMillis() {
            return this.interval;
        }

        @Exposed
        @SerializedKey("minInterval")
        public final long minInterval = SdkDefaults.Companion.getMinIntervalInMillis();

        public final long getMinInterval() {
            return this.minInterval;
        }

        @Override
        public long getMinIntervalInMillis() {
            return this.minInterval;
        }

        @Exposed
        @SerializedKey("maxWaitTime")
        public final long maxWait = SdkDefaults.Companion.getMaxWaitTime();

        public final long getMaxWait() {
            return this.maxWait;
        }

        @Override
        public long getMaxWaitTime() {
            return this.maxWait;
        }

        /**
         * Returned unchanged by getExpirationDurationInMillis; no unit conversion is made here.
         */
        @Exposed
        @SerializedKey("expirationDuration")
        public final long rawExpirationDurationInMillis = SdkDefaults.Companion.getExpirationDurationInMillis();
        public final long getRawExpirationDurationInMillis() {
            return this.rawExpirationDurationInMillis;
        }

        /**
         * Only the plain getSdkInterval reads this field; this class has no interface getter for
         * it.
         */
        @Exposed
        @SerializedKey("sdkInterval")
        public final long sdkInterval = SdkDefaults.Companion.getSdkIntervalInMillis();

        public final long getSdkInterval() {
            return this.sdkInterval;
        }

        @Exposed
        @SerializedKey("maxEvents")
        public final int rawMaxEvents = SdkDefaults.Companion.getMaxEvents();

        public final int getRawMaxEvents() {
            return rawMaxEvents;
        }

        @Override
        @NotNull
        public LocationPriority getPriority() {
            // Uses get, where the coverage settings use fromValue. What an unmatched int yields is
            // decided there.
            return WeplanLocationSettings.LocationPriority.Companion.get(this.rawLocationPriority);
        }

        @Override
        public boolean areEventsUnlimited() {
            // Delegated with this instance, so the answer follows the values held here.
            return WeplanLocationSettings.DefaultImpls.areEventsUnlimited(this);
        }

        @Override
        public int getMaxEvents() {
            return this.rawMaxEvents;
        }

        @Override
        public long getExpirationDurationInMillis() {
            return this.rawExpirationDurationInMillis;
        }

        @NotNull
        @Override
        public String toJsonString() {
            // Also delegated with this instance, so the JSON follows this object's getters.
            return WeplanLocationSettings.DefaultImpls.toJsonString(this);
        }
    }

}
