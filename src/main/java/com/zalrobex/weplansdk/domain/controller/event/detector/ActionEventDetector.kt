/*
 * Singleton detectors, each bound to one fixed ActionEvent. Their start and stop do nothing, so
 * listeners only change membership. The event reaches listeners solely through refresh or
 * notifyNewAction.
 */
package com.zalrobex.weplansdk.domain.controller.event.detector

sealed class ActionEventDetector(private val action: ActionEvent) : EventDetector<ActionEvent>() {

    object PowerOn: ActionEventDetector(ActionEvent.PowerOn)
    object CellDataAction: ActionEventDetector(ActionEvent.UpdateCellData)
    object AppsDataAction: ActionEventDetector(ActionEvent.UpdateApps)
    object MarketShareDataAction: ActionEventDetector(ActionEvent.MarketShare)
    object ActiveSnapshot: ActionEventDetector(ActionEvent.DoActiveSnapshot)

    override fun start() {
        // Do nothing
    }

    override fun stop() {
        // Do nothing
    }

    override fun refresh() {
        notifyNewAction()
    }

    fun notifyNewAction() {
        // Each call re-sends the same event and replaces the latest status with a new timestamp.
        updateStatus(action)
    }
}
