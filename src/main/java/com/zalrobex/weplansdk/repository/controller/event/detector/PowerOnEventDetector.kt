package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.domain.controller.data.PowerStatus
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

/**
 * Publishes PowerStatus.ON when the engine tells it the SDK came up (after a start or a device
 * restart); there is nothing to watch.
 */
object PowerOnEventDetector : EventDetector<PowerStatus>() {

    override fun start() {}

    override fun stop() {}

    fun notifyNewAction() {
        updateStatus(PowerStatus.ON)
    }
}
