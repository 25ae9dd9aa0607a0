/*
 * Builds one JSON object from a group of app cell traffic rows. The fields the group shares are
 * taken from its first row, and every row's per-app counters are listed under "apps". Nested cell
 * data is written through the ConverterFactory adapters.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellTrafficReadable

/**
 * The upload form of one group of app cell traffic rows (same cell, line, connection, IP range and
 * period): the shared fields once, each app's bytes in "apps".
 */
object AppCellTrafficSerializer {

    /**
     * Built once on first use from ConverterFactory's builder, so cellData is written by the
     * registered CellDataSerializer.
     */
    private val gson: Gson by lazy { ConverterFactory.gsonBuilder.create() }

    fun serialize(group: List<AppCellTrafficReadable>): JsonObject = JsonObject().apply {
        // Only the first row's shared fields are read, so the caller must pass a uniform group. An
        // empty group writes just "apps": []. A group of three rows gives one set of shared fields
        // and three app entries.
        group.firstOrNull()?.let { first ->
            addProperty("idRelationLinePlan", first.relationLinePlanId)
            first.cellData?.let { add("cellData", gson.toJsonTree(it, CellDataReadable::class.java)) }
            addProperty("connectionType", first.connectionType.type)
            addProperty("networkType", first.networkType.type)
            addProperty("idIpRange", first.idIpRange)
            addProperty("providerIpRange", first.providerIpRange)
            addProperty("rangeStart", first.ipRangeStart)
            addProperty("rangeEnd", first.ipRangeEnd)
            addProperty("granularity", first.granularity)
            addProperty("timestamp", first.dateTime.millis)
            addProperty("timezone", first.dateTime.timezone)
        }
        add("apps", JsonArray().apply {
            group.forEach {
                add(JsonObject().apply {
                    addProperty("uid", it.uid)
                    addProperty("appName", it.appName)
                    addProperty("appPackage", it.packageName)
                    addProperty("bytesIn", it.bytesIn)
                    addProperty("bytesOut", it.bytesOut)
                    addProperty("duration", it.durationInMillis)
                })
            }
        })
    }
}
