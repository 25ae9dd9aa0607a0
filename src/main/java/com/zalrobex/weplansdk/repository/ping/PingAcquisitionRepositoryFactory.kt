/*
 * Builds a PingAcquisitionRepository by wiring an acquisition data source, a preferences-backed
 * settings store and a SQLite-backed ping history into PingAcquisitionDataRepository. Each call
 * creates a new repository with its own settings cache and in-progress flag. The one-at-a-time
 * guard and the ban timing therefore apply only within a single instance.
 */
package com.zalrobex.weplansdk.repository.ping

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingAcquisitionDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingSettingsDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PreferencesPingSettingsDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.ProcessPingAcquisitionDataSource

class PingAcquisitionRepositoryFactory {

    companion object {

        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): PingAcquisitionRepository {

            val acquisitionDataSource: PingAcquisitionDataSource<PingInfo> = ProcessPingAcquisitionDataSource()
            val settingsDataSource: PingSettingsDataSource<PingAcquisitionSettingsRepository.Settings> = PreferencesPingSettingsDataSource(context)
            // PingAcquisitionDataRepository reads this history only while it is being constructed,
            // to seed its last ping date. getExtraData is passed through unchanged.
            val pingDataSource: PingDataSource<NetworkPingInfoSerializable> = SqlPingDataSource(context, getExtraData)

            return PingAcquisitionDataRepository(acquisitionDataSource, settingsDataSource, pingDataSource)
        }
    }
}
