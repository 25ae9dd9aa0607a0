/*
 * Reports changes to this app's usage-stats permission. start asks AppOpsManager to watch the
 * GET_USAGE_STATS op for the app's package, and each change callback re-checks the permission
 * through UsageStatsPermission and passes the result to updateStatus. stop removes the watcher,
 * and getCurrentData runs the same check on demand.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector.provider

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.permission.PermissionStatusChange
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission

@TargetApi(Build.VERSION_CODES.KITKAT)
class UsageStatsPermissionEventDetector(context: Context): EventDetector<PermissionStatusChange.UsageStats>() {

    private val packageName: String by lazy {
        context.applicationInfo.packageName
    }
    private val appOpsManager: AppOpsManager by lazy {
        context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    /**
     * One listener instance is kept so that stopWatchingMode receives the same object given to
     * startWatchingMode.
     */
    private val onOpChange: AppOpsManager.OnOpChangedListener by lazy {
        object: AppOpsManager.OnOpChangedListener {
            override fun onOpChanged(op: String?, packageName: String?) {
                Logger.Log.info("OP: $op, packageName: $packageName")
                // The callback's op and packageName are only logged; the granted state is re-read
                // instead of derived from them.
                updateStatus(PermissionStatusChange.UsageStats(isGrantedProvider()))
            }
        }
    }

    private val isGrantedProvider = {
        UsageStatsPermission(context).isGranted()
    }

    override fun start() {
        appOpsManager.startWatchingMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
            packageName, onOpChange)
    }

    override fun stop() {
        appOpsManager.stopWatchingMode(onOpChange)
    }

    override fun getCurrentData(): PermissionStatusChange.UsageStats {
        return PermissionStatusChange.UsageStats(isGrantedProvider())
    }
}
