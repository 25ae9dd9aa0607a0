package com.zalrobex.weplansdk.repository.power.datasource

import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState

/**
 * Reads whether the screen is on.
 */
interface ScreenDataSource {
    fun getDeviceScreenState(): ScreenState
}
