/*
 * Carries per-network throughput profiles from the server, with one optional ProfileThroughput
 * each for 2G, 3G, 4G, 5G and Wifi. The interface getters hand these out as ThroughputProfile,
 * while the raw getters keep the concrete type. Picking a profile for a given network type and
 * coverage is left to the shared logic in ProfileThroughputSettings. Each nested profile maps
 * server keys onto ThroughputProfile getters with different names and starts from extreme
 * defaults.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.NetworkCoverage;
import com.zalrobex.weplansdk.NetworkType;
import com.zalrobex.weplansdk.ProfileThroughputSettings;
import com.zalrobex.weplansdk.ThroughputProfile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.fd8;
import unnamed.hd8;

public final class ProfileThroughputResponse implements ProfileThroughputSettings {

    /**
     * Every profile field stays null unless a value is set, so callers must handle a missing
     * profile for any network.
     */
    @fd8
    @hd8("profile2G")
    @Nullable
    public ProfileThroughput rawProfile2G;

    @fd8
    @hd8("profile3G")
    @Nullable
    public ProfileThroughput rawProfile3G;

    @fd8
    @hd8("profile4G")
    @Nullable
    public ProfileThroughput rawProfile4G;

    @fd8
    @hd8("profile5G")
    @Nullable
    public ProfileThroughput rawProfile5G;

    @fd8
    @hd8("profileWifi")
    @Nullable
    public ProfileThroughput rawProfileWifi;

    @Override
    @Nullable
    public ThroughputProfile getProfile2G() {
        return this.rawProfile2G;
    }

    @Override
    @Nullable
    public ThroughputProfile getProfile3G() {
        return this.rawProfile3G;
    }

    @Override
    @Nullable
    public ThroughputProfile getProfile4G() {
        return this.rawProfile4G;
    }

    @Override
    @Nullable
    public ThroughputProfile getProfile5G() {
        return this.rawProfile5G;
    }

    @Override
    @Nullable
    public ThroughputProfile getProfileWifi() {
        return this.rawProfileWifi;
    }

    @Nullable
    public final ProfileThroughput getRawProfile2G() {
        return this.rawProfile2G;
    }

    @Nullable
    public final ProfileThroughput getRawProfile3G() {
        return this.rawProfile3G;
    }

    @Nullable
    public final ProfileThroughput getRawProfile4G() {
        return this.rawProfile4G;
    }

    @Nullable
    public final ProfileThroughput getRawProfile5G() {
        return this.rawProfile5G;
    }

    @Nullable
    public final ProfileThroughput getRawProfileWifi() {
        return this.rawProfileWifi;
    }

    /**
     * Passes this instance to ProfileThroughputSettings.DefaultImpls.get, so the choice of profile
     * for a network type and coverage is made there, not in this class.
     */
    @Override
    @Nullable public ThroughputProfile get(@NotNull NetworkType networkType, @NotNull NetworkCoverage networkCoverage) {
        return ProfileThroughputSettings.DefaultImpls.get(this, networkType, networkCoverage);
    }

    /**
     * Holds thresholds for one network class. Every getter returns a field unchanged, but the
     * server keys map to differently named interface getters: for example, "maxSnapshots" maps to
     * getMaxSnapshotsPerSession.
     */
    public static final class ProfileThroughput implements ThroughputProfile {

        @fd8
        @hd8("thresholdDownload")
        public final long thresholdDownload;

        @fd8
        @hd8("thresholdUpload")
        public final long thresholdUpload;

        @fd8
        @hd8("maxSnapshots")
        public final int maxSnapshots;

        @fd8
        @hd8("minSessionBytesDownload")
        public final long minSessionBytesDownload;

        @fd8
        @hd8("minSessionBytesUpload")
        public final long minSessionBytesUpload;

        /**
         * Unlike the other fields, this one is not final and gets no value in the constructor, so
         * a profile without it reports 0 from getMaxInvalidEventsPerSession.
         */
        @fd8
        @hd8("emptySnapshotsSessionEndCount")
        public int emptySnapshotsSessionEndCount;

        // Defaults are assigned here so the values set on deserialization are not inlined away
        public ProfileThroughput() {
            // A fresh profile reports Long.MAX_VALUE for both thresholds and both minimum session
            // byte counts, and Integer.MAX_VALUE for maxSnapshots, so no value of the same type
            // exceeds these defaults.
            this.thresholdDownload = Long.MAX_VALUE;
            this.thresholdUpload = Long.MAX_VALUE;
            this.maxSnapshots = Integer.MAX_VALUE;
            this.minSessionBytesDownload = Long.MAX_VALUE;
            this.minSessionBytesUpload = Long.MAX_VALUE;
        }

        public final int getEmptySnapshotsSessionEndCount() {
            return this.emptySnapshotsSessionEndCount;
        }

        public final int getMaxSnapshots() {
            return this.maxSnapshots;
        }

        public final long getMinSessionBytesDownload() {
            return this.minSessionBytesDownload;
        }

        public final long getMinSessionBytesUpload() {
            return this.minSessionBytesUpload;
        }

        public final long getThresholdDownload() {
            return this.thresholdDownload;
        }

        public final long getThresholdUpload() {
            return this.thresholdUpload;
        }

        @Override
        public long getThresholdDownloadBytes() {
            return this.thresholdDownload;
        }

        @Override
        public long getThresholdUploadBytes() {
            return this.thresholdUpload;
        }

        @Override
        public int getMaxSnapshotsPerSession() {
            return this.maxSnapshots;
        }

        /**
         * minSessionBytesDownload and minSessionBytesUpload surface here and below under the
         * getMinTota names.
         */
        @Override
        public long getMinTotaDownloadBytes() {
            return this.minSessionBytesDownload;
        }

        @Override
        public long getMinTotaUploadBytes() {
            return this.minSessionBytesUpload;
        }

        @Override
        public int getMaxInvalidEventsPerSession() {
            return this.emptySnapshotsSessionEndCount;
        }

        @Override
        @NotNull
        public String toJsonString() {
            return ThroughputProfile.DefaultImpls.toJsonString(this);
        }

        /**
         * Whether this profile counts as the default is decided by ThroughputProfile's shared
         * implementation, which is given this instance.
         */
        @Override
        public boolean isDefaultSetting() {
            return ThroughputProfile.DefaultImpls.isDefaultSetting(this);
        }

    }
}
