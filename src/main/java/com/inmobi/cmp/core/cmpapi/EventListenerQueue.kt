package com.inmobi.cmp.core.cmpapi

/** Listeners waiting for CMP events. */
class EventListenerQueue {
    private val listeners = mutableListOf<() -> Unit>()

    fun clear() = listeners.clear()
}
