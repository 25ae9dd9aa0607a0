/*
 * Stores and serves Wi-Fi scan snapshots, trimming each snapshot's network list by the current
 * scan settings both when saving and when reading. Settings are cached in memory after the first
 * read or update, and the synchronized getter and setter guard that cache. addSnapshot filters
 * before saving and skips snapshots left empty; getData filters the base repository's results
 * again. Two private wrapper classes carry the filtered list while delegating every other field to
 * the wrapped snapshot.
 */
package com.zalrobex.weplansdk.repository.scanwifi

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.ScanWifiSnapshotKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSettingsDataSource
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSnapshotDataSource
import com.zalrobex.utils.async.doAsync

class ScanWifiSnapshotDataRepository(
    wifiScanSnapshotDataSource: ScanWifiSnapshotDataSource<ScanWifiSnapshotComplete>,
    scanWifiSettingsDataSource: ScanWifiSettingsDataSource<ScanWifiSettings>
) : BaseKpiRepository<ScanWifiSnapshot, ScanWifiSnapshotComplete>(wifiScanSnapshotDataSource),
    ScanWifiSnapshotKpiRepository {

    /**
     * Null until the first getSettings or updateSettings; afterwards this is the value returned,
     * even before the background write finishes.
     */
    private var currentSettings: ScanWifiSettings? = null
    private val snapshotDataSource = wifiScanSnapshotDataSource
    private val settingsDataSource = scanWifiSettingsDataSource

    /**
     * Returns at once and writes on a background thread. currentSettings is replaced at once.
     */
    @Synchronized
    override fun updateSettings(scanWifiSettings: ScanWifiSettings) {
        currentSettings = scanWifiSettings
        doAsync { settingsDataSource.update(scanWifiSettings) }
    }

    /**
     * Reads the settings from the data source once and caches them afterwards.
     */
    @Synchronized
    override fun getSettings(): ScanWifiSettings {
        return currentSettings ?: settingsDataSource.get().also { currentSettings = it }
    }

    override fun addSnapshot(snapshot: ScanWifiSnapshot) {
        SnapshotWithFilteredWifi(snapshot, getSettings()).apply {
            // A snapshot whose networks all fall below minRssi is dropped rather than saved, e.g.
            // minRssi -80 with readings -85 and -90 leaves nothing to store.
            if (scanWifiList.isNotEmpty()) {
                snapshotDataSource.save(this)
            }
        }
    }

    override fun getData(startMillis: Long, endMillis: Long): List<ScanWifiSnapshotComplete> {
        val settings = getSettings()  //Caches the settings for this block
        // Filtering again on read means settings tightened after saving also apply to stored rows,
        // while entries dropped at save time cannot come back.
        return super.getData(startMillis, endMillis)
            .map { CompleteSnapshotWithFilteredWifi(it, settings) }
    }

    override fun deleteData(data: List<ScanWifiSnapshotComplete>) {
        // Only ids reach the data source, so the wrappers returned by getData can be passed back
        // here unchanged.
        snapshotDataSource.deleteById(data.map { it.id })
    }

    private class SnapshotWithFilteredWifi(scanWifiSnapshot: ScanWifiSnapshot, settings: ScanWifiSettings) : ScanWifiSnapshot {

        private val snapshot = scanWifiSnapshot

        /**
         * Computed once at construction, so later settings changes do not alter this wrapper;
         * totalWifiCount still reports the unfiltered snapshot's value.
         */
        override val scanWifiList: List<ScanWifiData> = snapshot.scanWifiList.filterWifiList(settings)

        override val date: WeplanDate
            get() = snapshot.date

        override val wifiData: WifiData?
            get() = snapshot.wifiData

        override val location: LocationReadable?
            get() = snapshot.location

        override val mobilityStatus: MobilityStatus
            get() = snapshot.mobilityStatus

        override val totalWifiCount: Int
            get() = snapshot.totalWifiCount
    }

    private class CompleteSnapshotWithFilteredWifi(scanWifiSnapshot: ScanWifiSnapshotComplete, settings: ScanWifiSettings) : ScanWifiSnapshotComplete {

        private val snapshot = scanWifiSnapshot

        /**
         * Same eager filtering as in SnapshotWithFilteredWifi; id and idRlp are forwarded so
         * deleteData can still match the stored row.
         */
        override val scanWifiList: List<ScanWifiData> = snapshot.scanWifiList.filterWifiList(settings)

        override val id: Int
            get() = snapshot.id

        override val idRlp: Int
            get() = snapshot.idRlp

        override val date: WeplanDate
            get() = snapshot.date

        override val wifiData: WifiData?
            get() = snapshot.wifiData

        override val location: LocationReadable?
            get() = snapshot.location

        override val mobilityStatus: MobilityStatus
            get() = snapshot.mobilityStatus

        override val totalWifiCount: Int
            get() = snapshot.totalWifiCount

    }
}
