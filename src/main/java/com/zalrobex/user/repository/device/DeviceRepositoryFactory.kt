/*
 * Gives a new AndroidDeviceRepository for the context on each call.
 */
package com.zalrobex.user.repository.device

import android.content.Context
import com.zalrobex.user.domain.device.DeviceRepository

class DeviceRepositoryFactory {
    companion object {
        fun create(context: Context): DeviceRepository = AndroidDeviceRepository(context)
    }
}
