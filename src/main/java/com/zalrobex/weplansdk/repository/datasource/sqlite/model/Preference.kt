package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One saved setting: its key and its value as text.
 */
@DatabaseTable(tableName = "preference")
class Preference() {

    @DatabaseField(id = true, columnName = "key")
    var key: String = ""

    @DatabaseField(columnName = "value")
    var value: String = ""

    constructor(key: String, value: String) : this() {
        this.key = key
        this.value = value
    }
}
