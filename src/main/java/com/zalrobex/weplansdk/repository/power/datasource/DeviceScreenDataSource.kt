/*
 * Reports whether the device screen is in use by reading PowerManager, mapping a true flag to
 * ACTIVE and false to INACTIVE.
 */
package com.zalrobex.weplansdk.repository.power.datasource

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.annotation.RequiresApi
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState

class DeviceScreenDataSource(context: Context) : ScreenDataSource {

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getDeviceScreenState(): ScreenState {
        // From Lollipop on, interactivity decides the state; older releases use the deprecated
        // isScreenOn flag.
        return if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            if (powerManager.isInteractive) return ScreenState.ACTIVE else return ScreenState.INACTIVE
        } else {

            @Suppress("DEPRECATION")
            if (powerManager.isScreenOn) return ScreenState.ACTIVE else return ScreenState.INACTIVE
        }
    }

    /**
     * Fetched once at construction, so it is set before any getDeviceScreenState call despite
     * being declared below it.
     */
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
}
