package com.zalrobex.weplansdk.domain.controller.event.detector

/**
 * The actions an ActionEventDetector emits.
 */
enum class ActionEvent {
    PowerOn,
    UpdateCellData,
    UpdateApps,
    MarketShare,
    DoActiveSnapshot
}
