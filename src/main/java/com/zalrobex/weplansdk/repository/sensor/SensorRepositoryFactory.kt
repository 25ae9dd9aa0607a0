/*
 * Creates the SensorRepository, returning a new SensorManagerRepository bound to the given context
 * on each call.
 */
package com.zalrobex.weplansdk.repository.sensor

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.sensor.SensorRepository

class SensorRepositoryFactory {

    companion object {
        fun create(context: Context): SensorRepository {
            return SensorManagerRepository(context)
        }
    }
}
