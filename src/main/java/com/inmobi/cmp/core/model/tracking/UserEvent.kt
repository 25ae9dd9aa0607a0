/*
 * Holds a client timestamp and event name and serializes them, together with a sessionId, into a
 * JSON string.
 */
package com.inmobi.cmp.core.model.tracking

import org.json.JSONObject

data class UserEvent(
    override var clientTimestamp: Long,
    val event: String
) : TrackingData() {
    override fun toJsonString(): String {
        return JSONObject().apply {
            putOpt("clientTimestamp", clientTimestamp)
            put("event", event)
            // putOpt leaves out the key when sessionId is null.
            putOpt("sessionId", sessionId)
        }.toString()
    }
}
