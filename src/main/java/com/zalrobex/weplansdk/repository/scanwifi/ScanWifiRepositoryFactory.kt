/*
 * Assembles the Wi-Fi scan snapshot repository: snapshots go to a SQL data source that receives
 * the account extra-data supplier, and scan settings are kept through the preference manager.
 */
package com.zalrobex.weplansdk.repository.scanwifi

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.ScanWifiSnapshotKpiRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlWifiScanSnapshotDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.scanwifi.datasource.PreferencesScanWifiSettings

class ScanWifiRepositoryFactory {

    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): ScanWifiSnapshotKpiRepository {
            val snapshotDataSource = SqlWifiScanSnapshotDataSource(context, getExtraData)
            // Settings are stored through PreferenceFactory, so they use the same SQL-backed
            // preference store as the other preferences it serves.
            val settingsDataSource = PreferencesScanWifiSettings(PreferenceFactory.create(context))
            return ScanWifiSnapshotDataRepository(snapshotDataSource, settingsDataSource)
        }

    }
}
