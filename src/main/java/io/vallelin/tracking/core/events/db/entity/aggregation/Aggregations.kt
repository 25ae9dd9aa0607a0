package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

/** Events of one day: their count, place and total duration. */
data class AggregatedEntityEvent(
    @SerializedName("YearMonthDay") val yearMonthDay: String? = null,
    val name: String? = null,
    val count: Int = 0,
    val durationMillis: Long? = null,
    var ids: List<Long> = emptyList()
)

/** The ids of the events of one day, as SQLite's group_concat gives them. */
data class IdAggregationEntity(
    @SerializedName("YearMonthDay") val yearMonthDay: String? = null,
    val idsList: String? = null
) {
    val ids: List<Long> get() = idsList.orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
}

data class AggregatedTotal(val total: Int = 0)

/** A run of consecutive location ids. */
data class LocationEventRange(
    val id: Long = 0,
    val firstPassiveLocRequest: Boolean = false,
    val start: Long = 0,
    val end: Long? = null
) {
    val first: Long get() = start
    val last: Long get() = end ?: start
}

data class LocationEventEntitiesRange(val start: Long = 0, val end: Long = 0, val difference: Long = 0)

data class LocationEventCounts(
    val firstPassiveLocRequest: Boolean = false,
    val createdAt: Long = 0,
    val payload: String = "",
    val first: Long = 0,
    val last: Long = 0,
    val total: Int = 0,
    val name: String = ""
)

data class LocationEventRateOfChangeEntity(val id: Long = 0, val locTime: Long = 0, val speed: Float = -1f)
