/*
 * Builds the ScreenRepository by wrapping a DeviceScreenDataSource made from the given Context in
 * a PowerDataRepository, with new instances on every create call.
 */
package com.zalrobex.weplansdk.repository.power

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenRepository
import com.zalrobex.weplansdk.repository.power.datasource.DeviceScreenDataSource

class PowerRepositoryFactory {

    companion object {
        fun create(context: Context): ScreenRepository {
            return PowerDataRepository(DeviceScreenDataSource(context))
        }
    }

}
