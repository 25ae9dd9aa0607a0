package com.zalrobex.weplansdk.domain.controller.kpi.list.data

/**
 * Measures the consumption since its last snapshot and reports it to the given listener.
 */
interface AcquisitionController<LISTENER> {
    fun doSnapshot(consumptionListener: LISTENER)
}
