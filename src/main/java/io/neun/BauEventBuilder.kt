/*
 * Decides whether a daily event is due and, if so, builds it through the event factory. build only
 * reads the last send time and never writes it. Until setLastSentTime records a new time, every
 * call made after a day has passed builds another event. BauSettings keeps that time in the SDK
 * preferences.
 */
package io.neun

import android.content.Context
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.db.entities.EventEntity
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata
import org.torvodor.speedanalytics.lu.db.entities.EventName

/**
 * Builds the daily "bau" event: at most one a day, in the SDK's countries or, while other countries
 * are allowed, elsewhere.
 */
class BauEventBuilder(private val params: Params) {

    fun build(): EventEntity? {
        val now = System.currentTimeMillis()
        // A stored 0 (never sent) makes the difference huge, so the first call passes. Example:
        // last sent at 10:00 and now 09:00 the next day gives 23 h, less than 24 h, so the result
        // is null.
        if (now - params.bauSettings.lastSentTime() < TimeUnit.DAYS.toMillis(1)) return null
        // The time zone id serves as the country code and is matched against the listed ids.
        val country = params.timeZoneProvider.timeZone
        // Skips only when the id is not listed and other countries are not allowed; either
        // condition alone lets the event through.
        if (!params.bauCountriesDao.countries.contains(country) && !params.bauCountriesDao.allowsOtherCountries()) return null
        return params.eventFactory.createEventEntity(
            params.context, EventName.BAU_EVENT, country, params.permissionResolver,
            params.consentDao.isAvailable(), params.providerUserIdDao, EventEntityMetadata()
        )
    }

    fun setLastSentTime(time: Long) = params.bauSettings.setLastSentTime(time)

    class Params(
        val context: Context,
        val permissionChecker: PermissionChecker3,
        val bauSettings: BauSettings,
        val consentDao: AndroidLocationConsentDao,
        val timeZoneProvider: TimeZoneProvider,
        val bauCountriesDao: BauCountriesDao,
        val deviceInfo: DeviceInfo,
        val eventFactory: EventEntityFactoryApi,
        val permissionResolver: LocationPermissionResolver,
        val providerUserIdDao: ProviderUserIdDao,
        val sdkSettings: SdkSettings
    )
}

/**
 * When the last bau event was stored.
 */
class BauSettings(private val storage: StorageAccessor) {
    /**
     * 0 when no time was ever stored.
     */
    fun lastSentTime() = storage.preferences().getLong("bau_last_sent_time", 0)

    fun setLastSentTime(time: Long) = storage.preferences().edit().putLong("bau_last_sent_time", time).apply()
}
