/*
 * Defines the sealed base that every generic event shares, together with its JSON shape. Each
 * subclass supplies a field map and a subName. toJson adds the subName under the subName key, the
 * same label the two Moshi polymorphic factories use to pick a subtype when decoding. Both
 * factories register the same five labels, one set mapping to event classes and the other to
 * payload classes.
 */
package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import org.json.JSONObject
import org.torvodor.speedanalytics.lu.network.dto.AuthorizationChangedPayload
import org.torvodor.speedanalytics.lu.network.dto.BackGroundEventPayload
import org.torvodor.speedanalytics.lu.network.dto.BaseGenericPayload
import org.torvodor.speedanalytics.lu.network.dto.ConsentEventPayload
import org.torvodor.speedanalytics.lu.network.dto.NetworkRequestPayload
import org.torvodor.speedanalytics.lu.network.dto.NetworkResponsePayload

@Keep
sealed class BaseGenericEvent {
    /**
     * Any entry under the key subName is replaced by toJson.
     */
    abstract fun convertToMap(): Map<String, Any?>


    /**
     * To be overriden by derived class for specific validation logic in the data model.
     */
    abstract fun isPayloadValid(): Boolean

    /**
     * This method forces subclass to provide subName {@link field provided in json } as same value is used to perform json Adapter decoding.
     */
    abstract fun subName(): String

    /**
     * Works on a mutable copy, so the subclass map is left unchanged. The subName goes in last and
     * wins over any entry with the same key. For example, BackgroundEvent(30, 5) yields
     * foregroundTimeInSeconds 30, collectedLocationSignals 5 and subName set to the
     * background-event name.
     */
    fun toJson(): JSONObject {
        val data = this.convertToMap().toMutableMap()
        data[SUBNAME] = subName()
        return JSONObject(data.toMap())
    }

    /**
     * Returns the JSON object from toJson as a compact string.
     */
    fun createJsonStringFromEvent() : String {
        return this.toJson().toString()
    }

    companion object {
        /**
         * toJson and both factories share this label key, so changing it breaks decoding of JSON
         * produced by toJson.
         */
        private const val SUBNAME = "subName"
        /**
         * To provide custom json adapter for class hierarchy
         */
        fun createAdapterForBaseGenericEvent(): PolymorphicJsonAdapterFactory<BaseGenericEvent> {
            // Each registered label must equal what that subtype's subName returns. A label with
            // no registered subtype makes Moshi fail to decode.
            return PolymorphicJsonAdapterFactory.of(BaseGenericEvent::class.java, SUBNAME)
                .withSubtype(BackgroundEvent::class.java, GenericEventSubName.BACKGROUND_EVENT.normalizedName)
                .withSubtype(NetworkRequestEvent::class.java, GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName)
                .withSubtype(NetworkResponseEvent::class.java, GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName)
                .withSubtype(CurrentLocationConsent::class.java, GenericEventSubName.CONSENT_CHANGED.normalizedName)
                .withSubtype(AuthorizationChangedEvent::class.java, GenericEventSubName.AUTHORIZATION_CHANGED.normalizedName)
        }

        fun createAdapterForBaseGenericPayload(): PolymorphicJsonAdapterFactory<BaseGenericPayload> {
            // Registers payload classes under the same labels as the events, so JSON carrying one
            // subName can be decoded either as an event or as its payload.
            return PolymorphicJsonAdapterFactory.of(BaseGenericPayload::class.java, SUBNAME)
                .withSubtype(BackGroundEventPayload::class.java, GenericEventSubName.BACKGROUND_EVENT.normalizedName)
                .withSubtype(NetworkRequestPayload::class.java, GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName)
                .withSubtype(NetworkResponsePayload::class.java, GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName)
                .withSubtype(ConsentEventPayload::class.java, GenericEventSubName.CONSENT_CHANGED.normalizedName)
                .withSubtype(AuthorizationChangedPayload::class.java, GenericEventSubName.AUTHORIZATION_CHANGED.normalizedName)
        }
    }
}
