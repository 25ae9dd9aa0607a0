/*
 * Stores location groups and returns them with their wifi scan lists cut down by the group
 * settings: only wifis at or above a minimum RSSI, strongest first, capped by a limit. Settings
 * live in a separate data source behind an in-memory cache that is filled in the background at
 * construction, on a cache miss, or by updateSettings. Snapshots are wrapped before saving and
 * stored rows are wrapped again on read, so the trimming rule is applied on both paths.
 */
package com.zalrobex.weplansdk.repository.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.location.datasource.LocationGroupDataSource
import com.zalrobex.weplansdk.repository.location.datasource.LocationGroupSettingsDataSource
import com.zalrobex.weplansdk.utils.limit
import com.zalrobex.utils.async.doAsync

internal class LocationGroupDataRepository(
    private val locationGroupDataSource: LocationGroupDataSource<LocationGroupSerializable>,
    private val locationGroupSettingsDataSource: LocationGroupSettingsDataSource<LocationGroupSettings>
) : BaseKpiRepository<LocationGroup, LocationGroupSerializable>(locationGroupDataSource),
    LocationGroupKpiRepository {

    /**
     * Loads the stored settings off the calling thread so that a later getSettings call can find
     * them cached. The null check under the lock keeps a value set by updateSettings in the
     * meantime from being replaced by the stored one.
     */
    init {
        doAsync {
            val settings = locationGroupSettingsDataSource.get()
            synchronized(this@LocationGroupDataRepository) {
                if (cachedSettings == null) cachedSettings = settings
            }
        }
    }

    var cachedSettings: LocationGroupSettings? = null

    /**
     * On a cache miss the settings are read synchronously on the caller's thread and then cached;
     * this path takes no lock.
     */
    override fun getSettings(): LocationGroupSettings {
        return cachedSettings
            ?: run {
                val settings = locationGroupSettingsDataSource.get()
                cachedSettings = settings

                return@run settings
            }
    }

    /**
     * The cache changes at once and the save runs in the background, so getSettings returns the
     * new value even before it has been persisted.
     */
    override fun updateSettings(locationGroupSettings: LocationGroupSettings) {
        doAsync {
            locationGroupSettingsDataSource.save(locationGroupSettings)
        }

        synchronized(this) {
            cachedSettings = locationGroupSettings
        }
    }

    /**
     * The wifi list is trimmed with whatever settings are in force at save time.
     */
    override fun addSnapshot(snapshot: LocationGroup) {
        locationGroupDataSource.save(FilteredLocationGroup(snapshot, getSettings()))
    }

    /**
     * Settings are fetched once per call and applied to every row, so rows saved under looser
     * settings come back trimmed to the current ones.
     */
    override fun getData(fromDate: Long, toDate: Long): List<LocationGroupSerializable> {
        val settings = getSettings()
        return super.getData(fromDate, toDate).map { FilteredLocationGroupSerializable(it, settings) }
    }

    /**
     * Only the ids of the given items are used to delete rows.
     */
    override fun deleteData(data: List<LocationGroupSerializable>) {
        locationGroupDataSource.deleteById(data.map { it.id })
    }

    /**
     * scanWifiList is computed once, when the wrapper is built; every other member forwards to
     * rawData on each access.
     */
    private class FilteredLocationGroup(
        private val rawData: LocationGroup,
        settings: LocationGroupSettings
    ) : LocationGroup {

        override val scanWifiList: List<ScanWifiData> = rawData.scanWifiList.limitedByWifiSettings(settings)

        override val dateStart: WeplanDate get() = rawData.dateStart
        override val dateSample: WeplanDate get() = rawData.dateSample
        override val dateEnd: WeplanDate get() = rawData.dateEnd
        override val location: LocationReadable get() = rawData.location
        override val eventCount: Int get() = rawData.eventCount
        override val limitInMeters: Int get() = rawData.limitInMeters
        override val minDistance: Float get() = rawData.minDistance
        override val maxDistance: Float get() = rawData.maxDistance
        override val mobilityStatus: MobilityStatus get() = rawData.mobilityStatus
    }

    /**
     * Same wrapping for stored rows, also forwarding id and idRelationLinePlan.
     */
    private class FilteredLocationGroupSerializable(
        private val rawData: LocationGroupSerializable,
        settings: LocationGroupSettings
    ) : LocationGroupSerializable {

        override val scanWifiList: List<ScanWifiData> = rawData.scanWifiList.limitedByWifiSettings(settings)

        override val id: Int get() = rawData.id
        override val dateStart: WeplanDate get() = rawData.dateStart
        override val dateSample: WeplanDate get() = rawData.dateSample
        override val dateEnd: WeplanDate get() = rawData.dateEnd
        override val location: LocationReadable get() = rawData.location
        override val eventCount: Int get() = rawData.eventCount
        override val limitInMeters: Int get() = rawData.limitInMeters
        override val idRelationLinePlan: Int get() = rawData.idRelationLinePlan
        override val minDistance: Float get() = rawData.minDistance
        override val maxDistance: Float get() = rawData.maxDistance
        override val mobilityStatus: MobilityStatus get() = rawData.mobilityStatus
    }
}

// Keeps the wifis with enough signal, strongest first, up to the configured limit
private fun List<ScanWifiData>.limitedByWifiSettings(
    settings: LocationGroupSettings
): List<ScanWifiData> {

    // With minWifiRssi -80 and rssi values -90, -60 and -80, the filter keeps -60 and -80 because
    // the bound is inclusive, and the sort orders them -60, -80 before the limit is applied.
    val filteredAndSortedWifis = this
        .filter { it.rssi >= settings.minWifiRssi }
        .sortedByDescending { it.rssi }

    return filteredAndSortedWifis.limit(settings.wifiLimit)
}
