/*
 * Builds the throughput ban list repository from a context, handing preferences from
 * PreferenceFactory to a new AppThroughputBanFreeDataRepository on each call.
 */
package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class AppThroughputBanFreeRepositoryFactory {

    companion object {

        fun get(context: Context): AppThroughputBanFreeRepository {

            val sharedPreferences = PreferenceFactory.create(context)

            return AppThroughputBanFreeDataRepository(sharedPreferences)
        }
    }
}
