package com.zalrobex.weplansdk.domain.controller.data.location

import com.google.gson.GsonBuilder
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer

/**
 * A location fix; altitude, speed and accuracy hold a value only when their has-check is true.
 */
interface LocationReadable {
    val date: WeplanDate?
    val latitude: Double
    val longitude: Double
    val altitude: Double
    val speedInMetersPerSecond: Float
    val accuracy: Float
    val elapsedTimeInMillis: Long

    fun hasAltitude(): Boolean
    fun hasSpeed(): Boolean
    fun hasAccuracy(): Boolean

    /**
     * A fix at 0,0 is the placeholder of a missing location.
     */
    fun isValid(): Boolean = latitude != 0.0 || longitude != 0.0

    fun toJsonString(): String = GsonBuilder()
        .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
        .create()
        .toJson(this, LocationReadable::class.java)
}
