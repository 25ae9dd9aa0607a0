/*
 * Declares the event factory that builders call. createEventEntity makes one row from a name, a
 * country code, consent and permission helpers, and metadata; BauEventBuilder passes its time zone
 * id as the code. createTelemetryEvent builds a row from telemetry data, and logGenericEvent
 * returns nothing.
 */
package io.neun

import android.content.Context
import org.torvodor.speedanalytics.lu.db.entities.BaseGenericEvent
import org.torvodor.speedanalytics.lu.db.entities.EventEntity
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName

/**
 * Builds event rows and stores generic events.
 */
interface EventEntityFactoryApi {
    /**
     * Metadata is non-null even where unused; BauEventBuilder passes an empty EventEntityMetadata.
     */
    fun createEventEntity(
        context: Context?,
        eventName: EventName?,
        countryCode: String?,
        locationPermissionDataGenerator: LocationPermissionResolver,
        hasLocationConsent: Boolean,
        providerUserIdDao: ProviderUserIdDao?,
        eventEntityMetadata: EventEntityMetadata
    ): EventEntity

    fun logGenericEvent(
        providerUserIdDao: ProviderUserIdDao?,
        genericEventSubName: GenericEventSubName?,
        baseGenericEvent: BaseGenericEvent?,
    )

    fun createTelemetryEvent(
        telemetryDao: TelemetryDao,
        countryCode: String,
        providerUserIdDao: ProviderUserIdDao
    ): EventEntity
}
