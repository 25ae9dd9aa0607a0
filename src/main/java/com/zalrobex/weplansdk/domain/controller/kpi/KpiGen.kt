package com.zalrobex.weplansdk.domain.controller.kpi

/**
 * Takes the events of its detectors and turns them into KPI data.
 */
interface KpiGen {
    fun generate(data: Any?)
}
