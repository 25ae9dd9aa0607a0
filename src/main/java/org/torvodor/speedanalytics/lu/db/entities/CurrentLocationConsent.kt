/*
 * Wraps a location consent status as a generic event tagged with the consent-changed subName; it
 * always passes validation.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

@Keep
data class CurrentLocationConsent(val currentLocationConsent: ConsentStatus) : BaseGenericEvent() {

    override fun convertToMap() = mutableMapOf<String, Any>().apply {
        // Stores the status name as a string under currentLocationConsent.
        put(CURRENT_LOCATION_CONSENT, currentLocationConsent.name)
    }

    override fun isPayloadValid(): Boolean {
        return true
    }



    override fun subName(): String {
        return GenericEventSubName.CONSENT_CHANGED.normalizedName
    }


    companion object {
        const val CURRENT_LOCATION_CONSENT = "currentLocationConsent"
    }
}
