/*
 * Converts a location-profile configuration to and from a flat Gson object with one entry per
 * activity kind, stored under the keys in the companion object. serialize copies each profile's
 * value out at once. deserialize wraps the parsed object in JsonProfileConfig, which looks up a
 * key and resolves it through LocationProfile only when that key's getter is called. Both
 * directions share the same eight key constants, so renaming one changes the wire format on both
 * sides.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.LocationProfile
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationProfileConfigSerializer: JsonDeserializer<ProfileLocationRepository.Config?>,
    JsonSerializer<ProfileLocationRepository.Config?> {

    override fun serialize(
        src: ProfileLocationRepository.Config?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        // A null config produces an empty object rather than JSON null, and a Config read back
        // from that object finds none of its keys.
        src?.let {
            json.addProperty(ON_FOOT, it.onFootProfile.value)
            json.addProperty(WALKING, it.walkingProfile.value)
            json.addProperty(RUNNING, it.runningProfile.value)
            json.addProperty(IN_VEHICLE, it.inVehicleProfile.value)
            json.addProperty(ON_BICYCLE, it.onBicycleProfile.value)
            json.addProperty(STILL, it.stillProfile.value)
            json.addProperty(TILTING, it.tiltingProfile.value)
            json.addProperty(UNKNOWN, it.unknownProfile.value)
        }
        return json
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ProfileLocationRepository.Config {
        // The cast requires the element to be a JsonObject, so any other JsonElement type throws
        // ClassCastException here, before any key is read.
        return JsonProfileConfig(json as JsonObject)
    }


    /**
     * Keeps the parsed object and reads from it on every getter call. Each key must therefore be
     * present by the time its getter runs, and each call repeats the LocationProfile lookup.
     */
    private class JsonProfileConfig(private val json: JsonObject) : ProfileLocationRepository.Config {
        override fun getOnFootProfile(): LocationProfile = LocationProfile[json[ON_FOOT].asString]
        override fun getWalkingProfile(): LocationProfile = LocationProfile[json[WALKING].asString]
        override fun getRunningProfile(): LocationProfile = LocationProfile[json[RUNNING].asString]
        override fun getInVehicleProfile(): LocationProfile = LocationProfile[json[IN_VEHICLE].asString]
        override fun getOnBicycleProfile(): LocationProfile = LocationProfile[json[ON_BICYCLE].asString]
        override fun getStillProfile(): LocationProfile = LocationProfile[json[STILL].asString]
        override fun getTiltingProfile(): LocationProfile = LocationProfile[json[TILTING].asString]
        override fun getUnknownProfile(): LocationProfile = LocationProfile[json[UNKNOWN].asString]
    }

    companion object {
        const val ON_FOOT = "onFoot"
        const val WALKING = "walking"
        const val RUNNING = "running"
        const val IN_VEHICLE = "inVehicle"
        const val ON_BICYCLE = "onBicycle"
        const val STILL = "still"
        const val TILTING = "tilting"
        const val UNKNOWN = "unknown"
    }
}
