/*
 * Holds the SDK configuration in weplan_sdk.db. get returns the first row that queryForAll lists,
 * or null when the table is empty. save inserts a new row each time, and clear removes every row.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.repository.config.datasource.SdkConfigDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig

class SqlSdkConfigDataSource(context: Context) : SdkConfigDataSource<SdkConfig> {

    private val dao: Dao<SdkConfig, Int> by lazy { sdkDao(context) }

    override fun get(): SdkConfig? = dao.queryForAll().firstOrNull()

    /**
     * Builds the entity only; nothing is written until save is called.
     */
    override fun create(sdkConfig: SdkConfigReadable): SdkConfig = SdkConfig(sdkConfig)

    override fun save(sdkConfig: SdkConfigReadable) {
        dao.create(SdkConfig(sdkConfig))
    }

    override fun clear() {
        dao.deleteBuilder().delete()
    }
}
