package com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput

/**
 * The app packages whose throughput sessions never bring a ban on the next ones.
 */
interface AppThroughputBanFreeRepository {
    fun updateAppPackageList(appPackageList: List<String>)
    fun getAppPackageList(): List<String>
}
