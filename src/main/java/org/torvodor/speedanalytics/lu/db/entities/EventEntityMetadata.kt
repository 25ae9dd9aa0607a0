package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import org.torvodor.speedanalytics.lu.network.HttpClient

/**
 * Metadata attached to an event, recorded in the database
 *
 * @param startTime The start time
 * @param endTime The end time
 * @param numberOfHALCs The number of HALCs
 * @param numberOfLoginWorkerWakeUps How many times the login worker has ran
 * @param numberOfDataUploadWorkerWakeUps How many times the data upload worker has ran
 * @param numberOfWifiWorkerWakeUps How many times the wifi worker has ran
 * @param numberOfStopHALCWorkerWakeUps How many times the stopHALC worker has ran
 * @param numberOfOneTimeLocationWorkerWakeUps How many times the one time location worker has ran
 * @param numberOfLowMemoryIncidents How many low memory incidents occurred
 * @param numberOfDeletedLocations How many locations were deleted
 * @param numberOfDeletedEvents How many events were deleted
 * @param identifier The identifier of the event
 * @param type The endpoint type of the event
 * @param success Whether the event succeeded
 * @param numberOfReceivedLocations The number of locations we've received
 * @param numberOfFailedLoginAttempts The number of failed login attempts we had
 * @param numberOfFailedDataAttempts The number of failed data upload attempts we had
 * @param subName The sub name of the event
 * @param payload The payload associated to this event
 */
@Keep
@JsonClass(generateAdapter = false)
data class EventEntityMetadata(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val numberOfHALCs: Int? = null,
    val numberOfLoginWorkerWakeUps: Int? = null,
    val numberOfDataUploadWorkerWakeUps: Int? = null,
    val numberOfWifiWorkerWakeUps: Int? = null,
    val numberOfStopHALCWorkerWakeUps: Int? = null,
    val numberOfOneTimeLocationWorkerWakeUps: Int? = null,
    val numberOfLowMemoryIncidents: Int? = null,
    val numberOfDeletedLocations: Int? = null,
    val numberOfDeletedEvents: Int? = null,
    val identifier: Long? = null,
    val type: HttpClient.Endpoint? = null,
    val success: Boolean? = null,
    val numberOfReceivedLocations: Int? = null,
    val numberOfFailedLoginAttempts: Int? = null,
    val numberOfFailedDataAttempts: Int? = null,
    val subName: String? = null,
    val payload: String? = null
)
