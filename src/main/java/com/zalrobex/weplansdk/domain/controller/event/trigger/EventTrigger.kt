package com.zalrobex.weplansdk.domain.controller.event.trigger

/**
 * An action run on its own conditions once enabled (it listens to detectors); trigger() runs it now.
 */
interface EventTrigger {
    fun enable()
    fun disable()
    fun trigger()
}
