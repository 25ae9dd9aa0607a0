/*
 * Carries one crash or ANR record as a generic event. convertToMap feeds BaseGenericEvent.toJson,
 * and toString prints that JSON without the description.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Model class to represent app crashes and ANRs.
 */
@Keep
data class AppCrashEvent(
    val type: ProblemType?,
    val timestamp: Long,
    val pid: Int,
    val process: String?,
    val importance: Int,
    val description: String?
) : BaseGenericEvent() {
    /**
     * Only the timestamp is checked, so zero or a negative value is rejected and the other fields
     * are never validated.
     */
    override fun isPayloadValid() : Boolean {
    return timestamp > 0
    }


    override fun subName(): String {
        return GenericEventSubName.CRASHES_AND_ANRS.normalizedName
    }
    override fun convertToMap() = mutableMapOf<String, Any?>().apply {
        put(TYPE, type)
        put(TIMESTAMP, timestamp)
        put(PID, pid)
        put(PROCESS, process)
        put(IMPORTANCE, importance)
        // The description key is written only when the value is non-null; otherwise it is absent
        // from the map.
        description?.let {put(DESCRIPTION, it)}
    }

    /**
     * Builds the full JSON, subName included, and then drops the description before turning it
     * into text.
     */
    override fun toString(): String {
        val json = this.toJson()
        json.remove(DESCRIPTION)
        return json.toString()

    }

    companion object {
        const val TYPE = "type"
        const val TIMESTAMP = "timestamp"
        const val PID = "pid"
        const val PROCESS = "process"
        const val IMPORTANCE = "importance"
        const val DESCRIPTION = "description"
    }
}
