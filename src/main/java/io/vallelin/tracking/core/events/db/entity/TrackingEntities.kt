package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event

/**
 * One tracked event (events_table): its name, when it began and ended, and where.
 */
data class SimpleEventEntity(
    override val id: Long = 0,
    @SerializedName("name") val eventName: String,
    val sourceOfEvent: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    var endCreatedAt: Long? = null,
    var durationMillis: Long = 0,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val accuracy: Float? = null,
    val payload: String? = null
) : Event.DbEntity, IdContract

/**
 * One location update (locations_table); passive_request tells a passive request from an active one.
 */
data class LocationEventEntity(
    override val id: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val locTime: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float = -1f,
    val speed: Float = -1f,
    @SerializedName("passive_request") val passiveRequest: Boolean = true
) : Event.DbEntity, IdContract

/** A job pending in the JobScheduler. */
data class JobInfoEntity(
    val installationId: String,
    val jobId: Int,
    val service: String,
    val intervalMillis: Long
)
