/*
 * Reports screen state changes. start() reads the current state from the power repository,
 * registers for screen on/off broadcasts and then emits that initial state. Each broadcast
 * re-reads the state from the repository and emits it, and getCurrentData queries the repository
 * directly rather than returning the cached field.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.power.PowerRepositoryFactory

class ScreenEventDetector(private val appContext: Context) : EventDetector<ScreenState>() {

    private val screenRepositoryLazy = lazy { PowerRepositoryFactory.create(appContext) }
    private val screenRepository by screenRepositoryLazy

    private var currentState: ScreenState = ScreenState.UNKNOWN

    private val screenReceiverLazy = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The state comes from the repository, not from the intent's action.
                currentState = screenRepository.getScreenState()
                updateStatus(currentState)
            }
        }
    }
    private val screenReceiver by screenReceiverLazy

    override fun getCurrentData(): ScreenState? = screenRepository.getScreenState()

    override fun start() {
        currentState = screenRepository.getScreenState()

        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        appContext.registerReceiver(screenReceiver, screenFilter)

        // Emitted after registration, so listeners get a value before the first broadcast arrives.
        updateStatus(currentState)
    }

    override fun stop() {
        appContext.unregisterReceiver(screenReceiver)
    }
}
