/*
 * Flattens a ScreenUsage into a Gson JSON object with the line-plan id, the mobility status's
 * readable name, usage counters, session duration bounds and granularity, plus the start date as
 * millis and timezone. It only writes JSON and has no matching reader.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ScreenUsageSerializer: JsonSerializer<ScreenUsage> {

    override fun serialize(src: ScreenUsage?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement
            = JsonObject().apply {
        // A null source still returns an object, but an empty one, because this block is skipped.
        src?.run {
            addProperty("idRelationLinePlan", idRlp)
            addProperty("mobility", mobilityStatus.readableName)
            addProperty("totalDuration", totalDuration)
            addProperty("launches", launches)
            addProperty("sessionMinDuration", sessionMinDuration)
            addProperty("sessionMaxDuration", sessionMaxDuration)
            addProperty("granularity", granularity)
            // The timestamp comes from dateStart itself, while the timezone comes from its
            // toLocalDate() conversion.
            addProperty("timestamp", dateStart.millis)
            addProperty("timezone", dateStart.toLocalDate().timezone)
        }
    }

    companion object {

    }
}
