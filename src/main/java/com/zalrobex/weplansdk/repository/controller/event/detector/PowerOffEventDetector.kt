/*
 * Turns the system shutdown broadcast into a PowerStatus.OFF event. The receiver is registered on
 * start and removed on stop.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

/**
 * Publishes PowerStatus.OFF when the device shuts down.
 */
internal class PowerOffEventDetector(private val context: Context) : EventDetector<PowerStatus>() {

    /**
     * The receiver is lazy and single, so start and stop hand the same object to registerReceiver
     * and unregisterReceiver.
     */
    private val shutdownReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_SHUTDOWN) {
                    updateStatus(PowerStatus.OFF)
                }
            }
        }
    }

    override fun start() {
        context.registerReceiver(shutdownReceiver, IntentFilter(Intent.ACTION_SHUTDOWN))
    }

    override fun stop() {
        // Must follow a start, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        context.unregisterReceiver(shutdownReceiver)
    }
}
