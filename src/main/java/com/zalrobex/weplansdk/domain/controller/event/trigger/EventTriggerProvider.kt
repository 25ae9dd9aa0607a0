package com.zalrobex.weplansdk.domain.controller.event.trigger

interface EventTriggerProvider {
    val scanWifiEventTrigger: EventTrigger
    val badAccuracyEventTrigger: EventTrigger
}
