package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A call of the legacy call KPI in weplan_sdk.db; version 3 of the database added its country code
 * and whether VoWiFi was available at its start and end.
 */
@DatabaseTable(tableName = "call")
class Call {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "country_code")
    var countryCode: String? = null

    @DatabaseField(columnName = "vowifi_available_start")
    var vowifiAvailableStart: Int? = null

    @DatabaseField(columnName = "vowifi_available_end")
    var vowifiAvailableEnd: Int? = null
}
