/*
 * Defines the sync contract, whose default canSync defers to the settable syncPolicy; the callback
 * variant runs that check on a background thread and delivers the result on the UI thread.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import java.util.concurrent.Future
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

interface KpiSync {

    var syncPolicy: SyncPolicy

    /**
     * Synchronize data to server
     */
    fun sync()

    /**
     * Check canSync flag async.
     */
    fun canSync(callback: (canSync: Boolean) -> Unit): Future<Unit> = doAsync {
        val canSync = canSync()

        uiThread {
            callback(canSync)
        }
    }

    /**
     * Check canSync flag
     */
    fun canSync(): Boolean = syncPolicy.canSync()

    fun isDataSync(): Boolean = false
}
