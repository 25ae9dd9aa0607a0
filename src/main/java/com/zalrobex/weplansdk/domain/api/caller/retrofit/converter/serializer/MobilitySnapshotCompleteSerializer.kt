/*
 * Writes a mobility snapshot as a flat JSON object holding the plan relation id, the readable
 * names of the start and target mobility states, the start and end times in milliseconds, and one
 * timezone. Start and end locations are added only when present. Each location goes through a
 * shared Gson that writes only @Expose fields and sends LocationReadable values through
 * LocationSerializer. A null snapshot yields an empty object, not JSON null.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MobilitySnapshotCompleteSerializer : JsonSerializer<MobilitySnapshotComplete> {

    override fun serialize(src: MobilitySnapshotComplete?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonElement = JsonObject()
        src?.let {
            jsonElement.addProperty("idRelationLinePlan", it.idRlp)
            jsonElement.addProperty("mobility", it.mobilityStatus.readableName)
            jsonElement.addProperty("mobilityTo", it.mobilityStatusTo.readableName)
            jsonElement.addProperty("timestampStart", it.startDate.millis)
            jsonElement.addProperty("timestampEnd", it.endDate.millis)
            // Only the start date's timezone is written, and the end timestamp is read against it
            // as well.
            jsonElement.addProperty("timezone", it.startDate.timezone)
            it.locationStart?.apply {
                jsonElement.add(
                    "locationStart",
                    gson.toJsonTree(this, LocationReadable::class.java)
                )
            }
            it.locationEnd?.apply {
                jsonElement.add(
                    "locationEnd",
                    gson.toJsonTree(this, LocationReadable::class.java)
                )
            }
        }
        return jsonElement
    }

    companion object {
        /**
         * The instance is built on first use and then reused by every call; Kotlin's default lazy
         * mode synchronizes that first build.
         */
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .create()
        }
    }
}
