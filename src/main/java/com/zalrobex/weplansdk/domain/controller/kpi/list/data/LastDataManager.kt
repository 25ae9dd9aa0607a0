package com.zalrobex.weplansdk.domain.controller.kpi.list.data

/**
 * Holds the last reading an acquisition controller compares the next one with.
 */
interface LastDataManager<DATA> {
    fun get(): DATA
    fun update(updatedLastData: DATA)
    fun clear()
}
