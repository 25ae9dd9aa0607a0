/*
 * Carries two sets of location request settings from the server, one under the coverage key and
 * one under noCoverage, and exposes them through CoverageLocationSettings. Both sets are instances
 * of the nested LocationResponseSettings. Each set starts from SdkDefaults values, with the
 * NoPower priority. The interface getters return the same objects as getCoverage and
 * getNoCoverage, typed only as LocationSettings.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config;

import com.zalrobex.weplansdk.CoverageLocationSettings;
import com.zalrobex.weplansdk.LocationSettings;
import com.zalrobex.weplansdk.SdkDefaults;

import org.jetbrains.annotations.NotNull;

import unnamed.Exposed;
import unnamed.SerializedKey;

public final class CoverageLocationResponse implements CoverageLocationSettings {

    /**
     * Created with the object and final, so getCoverage and getCoverageLocationSettings both hand
     * out this one instance.
     */
    @Exposed
    @SerializedKey("coverage")
    @NotNull
    public final LocationResponseSettings coverage = new LocationResponseSettings();

    @NotNull
    public final LocationResponseSettings getCoverage() {
        return this.coverage;
    }

    @Exposed
    @SerializedKey("noCoverage")
    @NotNull
    public final LocationResponseSettings noCoverage = new LocationResponseSettings();

    @NotNull
    public final LocationResponseSettings getNoCoverage() {
        return this.noCoverage;
    }

    @Override
    @NotNull
    public LocationSettings getCoverageLocationSettings() {
        return this.coverage;
    }

    @Override
    @NotNull
    public LocationSettings getNoCoverageLocationSettings() {
        return this.noCoverage;
    }

    /**
     * One set of location request values. Every setting has a plain getter and an interface
     * getter. All but the priority return the field as stored; for example, getInterval and
     * getIntervalInMillis both read interval.
     */
    public static final class LocationResponseSettings implements LocationSettings {

        @Exposed
        @SerializedKey("priority")
        public final int rawLocationPriority = LocationSettings.LocationPriority.NoPower.getValue();

        public final int getRawLocationPriority() {
            return this.rawLocationPriority;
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

        @Exposed
        @SerializedKey("expirationDuration")
        public final long rawExpirationDurationInMillis = SdkDefaults.Companion.getExpirationDurationInMillis();
        public final long getRawExpirationDurationInMillis() {
            return this.rawExpirationDurationInMillis;
        }

        @Exposed
        @SerializedKey("sdkInterval")
        public final long sdkInterval = SdkDefaults.Companion.getSdkIntervalInMillis();

        public final long getSdkInterval() {
            return this.sdkInterval;
        }

        @Override
        public long getSdkIntervalInMillis() {
            return this.sdkInterval;
        }

        @Exposed
        @SerializedKey("maxEvents")
        public final int rawMaxEvents = SdkDefaults.Companion.getMaxEvents();

        public final int getRawMaxEvents() {
            return this.rawMaxEvents;
        }

        @Override
        @NotNull
        public LocationSettings.LocationPriority getPriority() {
            return LocationSettings.LocationPriority.Companion.fromValue(this.rawLocationPriority);
        }

        /**
         * Left to the interface's shared implementation, which receives this instance, so the
         * answer follows the values held here.
         */
        public boolean areEventsUnlimited() {
            return LocationSettings.DefaultImpls.areEventsUnlimited(this);
        }

        @Override
        public int getMaxEvents() {
            return this.rawMaxEvents;
        }

        @Override
        public long getExpirationDurationInMillis() {
            return this.rawExpirationDurationInMillis;
        }

    }

}
