package com.zalrobex.weplansdk.service

import android.content.Context

/**
 * Builds the manager that starts, binds and talks to TardisService.
 */
object DataServiceCreator {
    fun getDataService(context: Context): ServiceManager<TardisService> = DataServiceManager(context)
}
