package org.torvodor.speedanalytics.lu.network.dto

import androidx.annotation.Keep

/**
 * An event as sent to the back end; the JSON field "name" (the EventName) tells the kinds apart.
 * The fields common to every kind are set from the stored event.
 */
@Keep
sealed class BaseEvent {
    var timestamp: Long = 0
    var timezone: String = ""
    var countryCode: String = ""
    var sessionId: String = ""
    var puid: String? = null
    var currentLocationConsent: String = ""
}

@Keep
class SessionStartedEvent : BaseEvent()

@Keep
class AppDisplayedEvent : BaseEvent()

@Keep
class BauEvent : BaseEvent()

@Keep
class TelemetryEvent : BaseEvent()

@Keep
class GenericEvent(val subName: String?, val payload: String?) : BaseEvent()
