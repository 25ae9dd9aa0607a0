package com.zalrobex.weplansdk.domain.controller.kpi.list.data

/**
 * Takes a snapshot of the data consumption since the previous one and hands it to the listener.
 */
interface AcquisitionController<LISTENER> {
    fun doSnapshot(listener: LISTENER)
}
