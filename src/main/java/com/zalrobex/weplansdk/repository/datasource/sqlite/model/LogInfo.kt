package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The log table that version 5 of weplan_sdk.db created.
 */
@DatabaseTable(tableName = "log_info")
class LogInfo {

    @DatabaseField(generatedId = true)
    var id: Int = 0
}
