/*
 * Drains the event table batch by batch. upload reads up to the configured number of rows,
 * RequestBuilder maps them to DTOs, and the HTTP client sends them. After a success the batch is
 * deleted and upload calls itself for the next batch. Of the helpers, upload uses only the
 * database provider, the upload settings and the request builder.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.EventEntity
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.network.HttpClient
import org.torvodor.speedanalytics.lu.network.dto.AppDisplayedEvent
import org.torvodor.speedanalytics.lu.network.dto.BauEvent
import org.torvodor.speedanalytics.lu.network.dto.DataRequestDto
import org.torvodor.speedanalytics.lu.network.dto.GenericEvent
import org.torvodor.speedanalytics.lu.network.dto.SessionStartedEvent
import org.torvodor.speedanalytics.lu.network.dto.TelemetryEvent

/**
 * Sends the stored events in batches (oldest first) and deletes each batch once the back end took it.
 */
class DataUploader(private val helpers: UploadHelpers) {

    companion object {
        private const val TAG = "DataUploader"
    }

    /**
     * Sends batch after batch until none is left; done gets null then, or the first error.
     */
    fun upload(client: HttpClient, token: String, done: (Exception?) -> Unit) {
        val eventDao = helpers.databaseProvider.database().eventDao()
        // Read again for every batch, so a new config value takes effect from the next batch.
        val batchSize = helpers.uploadSettings.maxEventsRowsPerBatch()
        val events = eventDao.getRecentEvents(batchSize)
        if (events.isEmpty()) {
            Logger.debug(TAG, "no events to send")
            done(null)
            return
        }
        // The next batch starts from inside this callback, so batches go one after another and
        // never overlap.
        client.sendData(helpers.requestBuilder.build(token, events)) { error ->
            if (error != null) {
                // Nothing is deleted on error, so the same rows remain for a later upload.
                done(error)
                return@sendData
            }
            // Deleting only after a successful send keeps rows until the back end has taken them.
            eventDao.deleteEvents(*events.toTypedArray())
            Logger.debug(TAG, "sent and deleted ${events.size} events")
            // A short batch means the table is drained. Example: batch size 1000 and 2300 rows
            // sends 1000, 1000, then 300 and stops. With exactly 2000 rows a third call finds none
            // and ends through the empty branch.
            if (events.size < batchSize) done(null) else upload(client, token, done)
        }
    }

    class UploadHelpers(
        val locator: ServiceLocator,
        val connectivityChecker: ConnectivityChecker,
        val chargingChecker: ChargingChecker,
        val uploadSettings: UploadSettings,
        val databaseProvider: DatabaseProvider,
        val requestBuilder: RequestBuilder,
        val consentDao: AndroidLocationConsentDao,
        val eventSettings: EventSettings,
        val providerUserIdDao: ProviderUserIdDao,
        val clientConfigProvider: ClientConfigProvider,
        val sdkManager: SdkManager
    )
}

/**
 * Builds the data request of a batch: each stored event as the DTO of its name.
 */
class RequestBuilder {
    /**
     * The when is an expression over EventName and must be exhaustive, so a new constant fails to
     * compile here until it is mapped.
     */
    fun build(token: String, events: List<EventEntity>) = DataRequestDto(token, events.map { e ->
        when (e.name) {
            EventName.SESSION_STARTED -> SessionStartedEvent()
            EventName.APP_DISPLAYED -> AppDisplayedEvent()
            EventName.BAU_EVENT -> BauEvent()
            EventName.TELEMETRY_EVENT -> TelemetryEvent()
            // Only generic events carry metadata; subName and payload are null when the metadata
            // is null.
            EventName.GENERIC_EVENT -> GenericEvent(e.eventEntityMetadata?.subName, e.eventEntityMetadata?.payload)
        }.apply {
            // The common fields are copied from the row onto whichever DTO was chosen.
            timestamp = e.timestamp; timezone = e.timezone; countryCode = e.countryCode
            sessionId = e.sessionId; puid = e.puid; currentLocationConsent = e.currentLocationConsent
        }
    })
}

/**
 * Batch size of the upload (config maxEventsRowsPerBatch, 1000 by default).
 */
class UploadSettings(private val storage: StorageAccessor) {
    /**
     * Same key that ClientConfigProvider writes from the login config.
     */
    fun maxEventsRowsPerBatch() = storage.preferences().getInt("max_events_rows_per_batch", 1000)
}
