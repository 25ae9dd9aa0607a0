package com.zalrobex.weplansdk.domain.controller.data

/**
 * What the power on and power off detectors publish.
 */
enum class PowerStatus {
    ON, OFF
}
