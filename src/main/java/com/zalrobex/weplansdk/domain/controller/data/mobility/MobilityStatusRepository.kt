/*
 * Stores, reads and observes the current mobility state; the default addListener wraps a plain
 * function in a MobilityListener and registers it.
 */
package com.zalrobex.weplansdk.domain.controller.data.mobility

interface MobilityStatusRepository {
    fun setCurrentMobilityStatus(mobilityStatus: MobilityStatus)
    fun getCurrentMobilityStatus(): MobilityStatus
    fun addListener(mobilityListener: MobilityListener)
    fun removeListener(mobilityListener: MobilityListener)
    fun init()

    fun addListener(onMobilityStatusChanged: (MobilityStatus) -> Unit): MobilityListener {
        val listener = object : MobilityListener {
            override fun onMobilityStatusChanged(mobilityStatus: MobilityStatus) {
                onMobilityStatusChanged(mobilityStatus)
            }
        }
        addListener(listener)

        // The wrapper is returned because it is the only handle the caller can later pass to
        // removeListener.
        return listener
    }
}
