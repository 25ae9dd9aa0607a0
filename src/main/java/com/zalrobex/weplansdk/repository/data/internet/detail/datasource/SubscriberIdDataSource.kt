package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

/**
 * The subscriber id of the SIM that carries mobile data.
 */
interface SubscriberIdDataSource {
    fun getCurrentSubscriberId(): String
}
