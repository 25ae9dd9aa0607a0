/*
 * Storage contract for location entities, covering insert, delete, pruning by age, and lookup by
 * recency or by exact timestamp, coordinates and accuracy.
 */
package io.neun

import org.torvodor.speedanalytics.lu.db.entities.LocationEntity

interface LocationDao {

    fun insertLocations(vararg locationEntity: LocationEntity): List<Long>

    fun deleteLocations(vararg locationEntity: LocationEntity)

    fun getRecentLocations(limit: Int): List<LocationEntity>

    fun deleteOlderThan(deleteIfOlderThan: Long): Int

    fun fillProviderUserId(providerUserId: String)

    fun findLocation(timestamp: Long, longitude: Double, latitude: Double, accuracy: Float): LocationEntity?

    fun saveLocation(location: LocationEntity)
}
