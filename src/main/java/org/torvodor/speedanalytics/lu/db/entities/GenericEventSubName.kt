package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Enum storing all type of generic events.
 *
 * @property normalizedName - camelcase name of the event
 */
@Keep
enum class GenericEventSubName(val normalizedName: String) {
    BACKGROUND_EVENT("enterBackground"),
    CONSENT_CHANGED("consentChanged"),
    /**
     * Crashes and ANRs share the single name "appCrashed", which does not follow the constant
     * name.
     */
    CRASHES_AND_ANRS("appCrashed"),
    NETWORK_REQUEST_EVENT("networkRequest"),
    NETWORK_RESPONSE_EVENT("networkResponse"),
    AUTHORIZATION_CHANGED("authorizationChanged")
}
