/*
 * Builds a SdkSimRepository from the telephony data source, the SQLite SIM store and the given
 * account supplier. Each call makes new objects, while the SQLite side shares the
 * UserDatabaseHelper singleton.
 */
package com.zalrobex.user.repository.sim

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.extension.networkInfo
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlSdkSimDataSource
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.repository.sim.datasource.TelephonyPhoneSimSubscriptionDataSource

class SimRepositoryFactory {
    companion object {
        fun get(
            context: Context,
            networkInfoReadable: () -> NetworkInfoReadable,
            accountInfoReadable: () -> AccountExtraDataReadable
        ): SimRepository = SdkSimRepository(
            getPhoneSubscriptionDataSource(context, networkInfoReadable),
            SqlSdkSimDataSource(context),
            accountInfoReadable
        )

        /**
         * The default lambda reads context.networkInfo each time it runs, which is only when a
         * lookup falls back to the network-info SIM, so the value is current then.
         */
        fun getPhoneSubscriptionDataSource(
            context: Context,
            networkInfoReadable: () -> NetworkInfoReadable = { context.networkInfo }
        ): PhoneSimSubscriptionDataSource = TelephonyPhoneSimSubscriptionDataSource(context, networkInfoReadable)
    }
}
