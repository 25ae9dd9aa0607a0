/*
 * Answers the screen repository contract by passing every getScreenState call straight to a
 * DeviceScreenDataSource; it keeps no state or cache, so each call reads the device afresh.
 */
package com.zalrobex.weplansdk.repository.power

import android.annotation.TargetApi
import android.os.Build
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenRepository
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.repository.power.datasource.DeviceScreenDataSource

class PowerDataRepository(deviceScreenDataSource: DeviceScreenDataSource) : ScreenRepository {

    private val dataSource = deviceScreenDataSource

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getScreenState(): ScreenState = dataSource.getDeviceScreenState()
}
