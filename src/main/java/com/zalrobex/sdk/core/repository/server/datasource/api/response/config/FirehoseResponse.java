package com.zalrobex.sdk.core.repository.server.datasource.api.response.config;

import com.zalrobex.weplansdk.FirehoseSettings;

import unnamed.Exposed;
import unnamed.SerializedKey;

public final class FirehoseResponse implements FirehoseSettings {

    @Exposed
    @SerializedKey("mobileSync")
    public final boolean mobileSync;

    // Set in the constructor so a value read from JSON is not replaced by an inlined constant
    public FirehoseResponse() {
        mobileSync = true;
    }

    /**
     * Returns true unless the payload sets "mobileSync" to false.
     */
    @Override
    public boolean canSyncToFirehoseWithMobileData() {
        return this.mobileSync;
    }
}
