package com.zalrobex.weplansdk.domain.controller.event.alarm

import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

/**
 * Hands out the alarm detectors; each fires its listeners when its alarm goes off.
 */
interface AlarmProvider {
    val alarm15Minutes: EventDetector<Alarm>
    val alarmHourly: EventDetector<Alarm>
    val alarmDaily: EventDetector<Alarm>
    val alarmPreDay: EventDetector<Alarm>
}
