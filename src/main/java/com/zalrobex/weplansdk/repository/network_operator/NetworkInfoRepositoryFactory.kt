/*
 * Creates the NetworkInfoRepository, always backed by TelephonyManagerNetworkInfoRepository for
 * the given context.
 */
package com.zalrobex.weplansdk.repository.network_operator

import android.content.Context

class NetworkInfoRepositoryFactory {
    companion object {
        fun create(context: Context): NetworkInfoRepository = TelephonyManagerNetworkInfoRepository(context)
    }
}
