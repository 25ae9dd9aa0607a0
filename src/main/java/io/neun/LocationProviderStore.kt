/*
 * Keeps location provider configs in a database table behind an in-memory cache. The first read
 * loads the rows, converts them to configs and caches them. A write replaces all rows and
 * refreshes the cache. When no providers are stored, a single low-power default stands in, so
 * reads never return an empty list.
 */
package io.neun

import org.torvodor.speedanalytics.lu.db.entities.LocationProviderEntity
import org.torvodor.speedanalytics.lu.db.entities.PowerConsumptionLevel
import org.torvodor.speedanalytics.lu.network.dto.AndroidLocationProviderConfig
import java.util.concurrent.TimeUnit

class LocationProviderStore(private val database: DatabaseProvider) : LocationProvider {

    /**
     * Null until the first read or write; after that it holds at least one entry.
     */
    private var providers: List<AndroidLocationProviderConfig>? = null // cached copy of the stored providers

    override fun getProviders(): List<AndroidLocationProviderConfig> {
        // Only the first call reads the database; later calls return the cached list.
        if (providers == null) {
            providers = database.database.locationProviderDao()
                .getAll()
                .toConfigs()
                .withDefaultProvider()
        }
        // Non-null here because the branch above has just assigned it when needed.
        return providers!!
    }

    override fun setProviders(newProviders: List<AndroidLocationProviderConfig>) {
        // do nothing if the list is equal to the cached one
        if (providers == null || providers != newProviders) {
            // Rows are cleared first so the table holds exactly the new list.
            database.database.locationProviderDao().deleteAll()
            val entities = newProviders.toEntities()
            // The raw list is stored, so an empty list leaves the table empty and only the cache
            // receives the default.
            database.database.locationProviderDao().insertAll(*entities.toTypedArray())
            providers = newProviders.withDefaultProvider()
        }
    }

    /**
     * The seventh entity field is always written as null.
     */
    private fun List<AndroidLocationProviderConfig>.toEntities(): List<LocationProviderEntity> {
        return map {
            LocationProviderEntity(
                it.type,
                it.interval,
                it.fastestInterval,
                it.maxWaitTime,
                it.intervalInTransit,
                it.fastestIntervalInTransit,
                null,
            )
        }
    }

    /**
     * Inverse of toEntities; that seventh entity field is not carried into the configs.
     */
    private fun List<LocationProviderEntity>.toConfigs(): List<AndroidLocationProviderConfig> {
        return map {
            AndroidLocationProviderConfig(
                fastestInterval = it.fastestInterval,
                interval = it.interval,
                maxWaitTime = it.maxWaitTime,
                type = it.type,
                intervalInTransit = it.intervalInTransit,
                fastestIntervalInTransit = it.fastestIntervalInTransit,
            )
        }
    }

    /**
     * An empty list becomes one NO_POWER entry: 20-minute interval and fastest interval (1,200,000
     * ms each), a 2-hour max wait, and 4- and 2-minute intervals in transit. A non-empty list is
     * returned unchanged.
     */
    private fun List<AndroidLocationProviderConfig>.withDefaultProvider(): List<AndroidLocationProviderConfig> {
        return if (isEmpty()) {
            listOf(
                AndroidLocationProviderConfig(
                    type = PowerConsumptionLevel.NO_POWER.normalizedName,
                    interval = TimeUnit.MINUTES.toMillis(20),
                    fastestInterval = TimeUnit.MINUTES.toMillis(20),
                    maxWaitTime = TimeUnit.HOURS.toMillis(2),
                    intervalInTransit = TimeUnit.MINUTES.toMillis(4),
                    fastestIntervalInTransit = TimeUnit.MINUTES.toMillis(2)
                )
            )
        } else {
            this
        }
    }
}
