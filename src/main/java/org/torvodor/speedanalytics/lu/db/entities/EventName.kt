package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Enum storing all type of events.
 *
 * @property normalizedName - camelcase name of the event
 */
@Keep
enum class EventName(val normalizedName: String) {
    SESSION_STARTED("sessionStarted"),
    APP_DISPLAYED("appDisplayed"),
    /**
     * normalizedName does not follow the constant name, so "bau" cannot be derived from BAU_EVENT.
     */
    BAU_EVENT("bau"),
    TELEMETRY_EVENT("telemetryStats"),
    GENERIC_EVENT("genericEvent")
}
