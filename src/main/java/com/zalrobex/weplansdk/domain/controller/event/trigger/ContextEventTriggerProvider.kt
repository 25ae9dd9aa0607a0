/*
 * Hands out the two event triggers built on the given context. Each is created lazily on its first
 * request and then reused, so repeated calls return one instance that keeps its listener and
 * triggered state.
 */
package com.zalrobex.weplansdk.domain.controller.event.trigger

import android.content.Context

internal class ContextEventTriggerProvider(context: Context): EventTriggerProvider {

    private val scanWifiEventTrigger: ScanWifiEventTrigger by lazy {
        ScanWifiEventTrigger(context)
    }

    private val badAccuracyEventTrigger: BadAccuracyEventTrigger by lazy {
        BadAccuracyEventTrigger(context)
    }

    override fun getScanWifiEventTrigger(): EventTrigger = resolveScanWifiEventTrigger()

    override fun getBadAccuracyEventTrigger(): EventTrigger = resolveBadAccuracyEventTrigger()

    private fun resolveScanWifiEventTrigger(): ScanWifiEventTrigger = scanWifiEventTrigger

    private fun resolveBadAccuracyEventTrigger(): BadAccuracyEventTrigger = badAccuracyEventTrigger

}
