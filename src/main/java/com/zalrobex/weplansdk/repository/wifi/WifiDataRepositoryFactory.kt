/*
 * Returns the WifiDataRepository implementation, always a WifiManagerWifiDataRepository built from
 * the given context.
 */
package com.zalrobex.weplansdk.repository.wifi

import android.content.Context

import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository

class WifiDataRepositoryFactory {

    companion object {

        fun create(context: Context): WifiDataRepository {
            return WifiManagerWifiDataRepository(context)
        }
    }
}
