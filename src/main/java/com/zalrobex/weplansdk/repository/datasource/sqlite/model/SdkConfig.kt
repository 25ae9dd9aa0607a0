/*
 * Keeps a client id and client secret as one row of sdk_config under a generated id. The copy
 * constructor takes both values from a SdkConfigReadable.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable

@DatabaseTable(tableName = "sdk_config")
class SdkConfig() : SdkConfigReadable {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "client_id")
    override var clientId: String = ""

    @DatabaseField(columnName = "client_secret")
    override var clientSecret: String = ""

    constructor(sdkConfig: SdkConfigReadable) : this() {
        clientId = sdkConfig.clientId
        clientSecret = sdkConfig.clientSecret
    }
}
