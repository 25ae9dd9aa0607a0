package com.zalrobex.weplansdk.domain.controller.event.trigger;

/**
 * Hands out the event triggers (a Java interface: its readers use both the getter and the property form).
 */
public interface EventTriggerProvider {
    EventTrigger getScanWifiEventTrigger();

    EventTrigger getBadAccuracyEventTrigger();
}
