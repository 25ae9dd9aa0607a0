/*
 * Creates the TelephonyRepository, returning a new TelephonyManagerRepository built on the given
 * context each time create is called.
 */
package com.zalrobex.weplansdk.repository.telephony

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.TelephonyRepository

internal class TelephonyRepositoryFactory {

    companion object {
        fun create(context: Context): TelephonyRepository {
            return TelephonyManagerRepository(context)
        }
    }
}
