/*
 * Builds one ContextKpiProvider from the first Context it receives and returns that same instance
 * on every later call, whether through the object or either helper; later contexts are ignored.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import android.content.Context

object KpiControllerProviderSingleton {

    private var kpiProvider: KpiProvider? = null

    fun get(context: Context): KpiProvider {
        kpiProvider?.let { return it }

        val provider = ContextKpiProvider(context)

        kpiProvider = provider

        return provider
    }

}

fun Context.getKpiControllerProvider(): KpiProvider = KpiControllerProviderSingleton.get(this)

@JvmName("kpiControllerProviderOf")
fun getKpiControllerProvider(context: Context): KpiProvider = KpiControllerProviderSingleton.get(context)
