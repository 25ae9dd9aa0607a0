/*
 * Declares the payload types of generic events as one closed hierarchy, each a data class of plain
 * values or status enums.
 */
package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep
import org.torvodor.speedanalytics.lu.db.entities.ConsentStatus
import org.torvodor.speedanalytics.lu.db.entities.PermissionStatus

/**
 * Payloads of generic events, told apart by the JSON field "subName" (see BaseGenericEvent).
 */
@Keep
sealed class BaseGenericPayload

@Keep
data class BackGroundEventPayload(val foregroundTimeInSeconds: Long, val collectedLocationSignals: Long) :
    BaseGenericPayload()

@Keep
data class ConsentEventPayload(val currentLocationConsent: ConsentStatus) : BaseGenericPayload()

/**
 * Has the same four fields as NetworkRequestEvent, just as the response payload below matches
 * NetworkResponseEvent.
 */
@Keep
data class NetworkRequestPayload(val endpoint: String, val timestamp: Long, val bodySize: Int, val isConnectedToWifi: Boolean) :
    BaseGenericPayload()

@Keep
data class NetworkResponsePayload(val endpoint: String, val statusCode: Int, val durationMillis: Long) :
    BaseGenericPayload()

/**
 * Holds both permission levels of a change, for example foreground before and background after.
 */
@Keep
data class AuthorizationChangedPayload(
    val previousCollectionAccuracy: PermissionStatus,
    val currentCollectionAccuracy: PermissionStatus
) : BaseGenericPayload()
