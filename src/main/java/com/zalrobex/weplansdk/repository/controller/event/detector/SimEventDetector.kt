/*
 * Listens for SIM state change broadcasts between start() and stop(). Each intent is wrapped in
 * SimExtraInfoFromIntent, logged, emitted through updateStatus and then kept as the latest value.
 * stop() must only follow start(), since it unregisters the same receiver.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.sim.SimExtraInfo
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

class SimEventDetector(private val appContext: Context): EventDetector<SimExtraInfo>() {

    companion object

    private var lastUpdate: WeplanDate = WeplanDate(0L)
    private var latestSimExtraInfo: SimExtraInfo? = null

    private val simReceiverLazy = lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val simExtraInfo = intent.toSimExtraInfo()
                // Building the log message calls toString, which reads every extra, so the intent
                // must carry an extras bundle.
                Logger.Log.info("SimCHANGE -> $simExtraInfo")
                updateStatus(simExtraInfo)
                // Stored only after listeners have been notified.
                latestSimExtraInfo = simExtraInfo
            }
        }
    }
    private val simReceiver by simReceiverLazy

    override fun start() {
        val simFilter = IntentFilter()
        // The action is given as a plain string.
        simFilter.addAction("android.intent.action.SIM_STATE_CHANGED")
        appContext.registerReceiver(simReceiver, simFilter)
    }

    override fun stop() {
        appContext.unregisterReceiver(simReceiver)
    }

    private fun Intent.toSimExtraInfo(): SimExtraInfo {
        return SimExtraInfoFromIntent(this)
    }
}
