/*
 * Holds one service manager per process, built from the first context passed to get.
 */
package com.zalrobex.weplansdk.extension

import android.content.Context
import com.zalrobex.weplansdk.service.DataServiceCreator
import com.zalrobex.weplansdk.service.ServiceManager
import com.zalrobex.weplansdk.service.TardisService

object ServiceManagerSingleton {
    private var serviceManager: ServiceManager<TardisService>? = null

    fun get(context: Context): ServiceManager<TardisService> {
        // Later calls return the stored manager and ignore their context argument.
        return serviceManager ?: DataServiceCreator.getDataService(context).apply {
            serviceManager = this
        }
    }
}
