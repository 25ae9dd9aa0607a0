/*
 * Gives the current screen state on demand; DataSessionAcquisitionController polls it on each
 * update.
 */
package com.zalrobex.weplansdk.domain.controller.data.screen

interface ScreenRepository {
    fun getScreenState(): ScreenState
}
