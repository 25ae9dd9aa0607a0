package com.zalrobex.weplansdk.domain.controller

/**
 * Turns the events it is given into snapshots for its listeners.
 */
interface SnapshotAcquisitionController<SNAPSHOT> {
    fun addListener(snapshotListener: SnapshotListener<SNAPSHOT>)
    fun removeListener(snapshotListener: SnapshotListener<SNAPSHOT>)
    fun processEvent(event: Any?)

    interface SnapshotListener<SNAPSHOT> {
        fun onNewSnapshot(snapshot: SNAPSHOT?)
    }
}
