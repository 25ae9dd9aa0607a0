package com.zalrobex.weplansdk.domain.controller.event

/**
 * Told of each event of an EventDetector; getName labels it in the detector's listener list.
 */
interface EventListener<T> {
    fun onNewEvent(event: T)
    fun onError(error: EventError)
    fun getName(): String? = null
}
