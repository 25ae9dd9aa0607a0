package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * An event as sent to the back end; the JSON field "name" (the EventName) tells the kinds apart.
 */
@Keep
sealed class BaseEvent {
    abstract val timestamp: Long
    abstract val timezone: String
    abstract val countryCode: String
    abstract val sessionId: String
    abstract val puid: String?
    abstract val currentLocationConsent: String
}

@Keep
data class SessionStartedEvent(
    override val timestamp: Long,
    override val timezone: String,
    override val countryCode: String,
    override val sessionId: String,
    override val puid: String?,
    override val currentLocationConsent: String
) : BaseEvent()

@Keep
data class AppDisplayedEvent(
    override val timestamp: Long,
    override val timezone: String,
    override val countryCode: String,
    override val sessionId: String,
    override val puid: String?,
    override val currentLocationConsent: String
) : BaseEvent()

@Keep
data class BauEvent(
    override val timestamp: Long,
    override val timezone: String,
    override val countryCode: String,
    override val sessionId: String,
    override val puid: String?,
    override val currentLocationConsent: String
) : BaseEvent()

@Keep
data class TelemetryEvent(
    override val timestamp: Long,
    override val timezone: String,
    override val countryCode: String,
    override val sessionId: String,
    override val puid: String?,
    override val currentLocationConsent: String
) : BaseEvent()

@Keep
data class GenericEvent(
    override val timestamp: Long,
    override val timezone: String,
    override val countryCode: String,
    override val sessionId: String,
    override val puid: String?,
    override val currentLocationConsent: String,
    val subName: String?,
    val payload: String?
) : BaseEvent()
