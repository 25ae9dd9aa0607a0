/*
 * Builds the JSON mapper used for stored locations: default settings plus a custom adapter for
 * LocationInfo, with a new mapper made on each invoke call.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.weplansdk.LocationInfo;
import com.zalrobex.weplansdk.LocationTypeAdapter;

import unnamed.JsonMapper;
import unnamed.JsonMapperBuilder;
import unnamed.LambdaBase;
import unnamed.NoArgFunction;

public final class GsonProvider extends LambdaBase<JsonMapper> implements NoArgFunction<JsonMapper> {
    public static final GsonProvider instance = new GsonProvider();

    public GsonProvider() {
        super(0);
    }

    @Override
    public final JsonMapper invoke() {
        JsonMapperBuilder builder = new JsonMapperBuilder();
        builder.applyDefaults();
        // LocationInfo values are written and read through this adapter, and
        // MobilitySnapshotEntity uses the same mapper both to store and to parse locations.
        builder.registerTypeAdapter(LocationInfo.class, new LocationTypeAdapter());
        return builder.build();
    }
}
