/*
 * Wraps an accuracy-authorization change as a generic event. The previous and current accuracy are
 * written as name strings under fixed keys, and the event always passes validation.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep
import org.torvodor.speedanalytics.lu.network.dto.AuthorizationChangedPayload

/**
 * A class to save accuracy permission change events
 */
@Keep
data class AuthorizationChangedEvent(
    val authorizationChangedPayload: AuthorizationChangedPayload
) : BaseGenericEvent() {

    /**
     * Writes the name of each accuracy value as a string; the payload object itself does not
     * appear in the map.
     */
    override fun convertToMap() = mutableMapOf<String, Any>().apply {
        put(
            PREVIOUS_COLLECTION_ACCURACY,
            authorizationChangedPayload.previousCollectionAccuracy.name
        )
        put(
            CURRENT_COLLECTION_ACCURACY,
            authorizationChangedPayload.currentCollectionAccuracy.name
        )
    }

    /**
     * No checks are made, so every instance counts as valid.
     */
    override fun isPayloadValid(): Boolean {
        return true
    }

    override fun subName(): String {
        return GenericEventSubName.AUTHORIZATION_CHANGED.normalizedName
    }

    companion object {
        const val PREVIOUS_COLLECTION_ACCURACY = "previousCollectionAccuracy"
        const val CURRENT_COLLECTION_ACCURACY = "currentCollectionAccuracy"
    }
}
