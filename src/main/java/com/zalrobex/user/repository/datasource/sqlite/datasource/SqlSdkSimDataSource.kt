/*
 * Stores phone SIMs in the sdk_sim table, reading every row and picking a match in memory before
 * each write.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.sim.datasource.SdkSimSubscriptionDataSource

class SqlSdkSimDataSource(context: Context) : SdkSimSubscriptionDataSource {

    private val dao: Dao<SdkSim, Int> by lazy {
        UserDatabaseHelper.getInstance(context).getDao<Dao<SdkSim, Int>, SdkSim>(SdkSim::class.java)
    }

    override fun getAll(): List<SdkSim> = dao.queryForAll()

    /**
     * A SIM stored before under the same subscriber id (or, without one, the same iccid) is
     * replaced.
     */
    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
        // With an empty incoming subscriber id, only a stored SIM whose subscriber id is also
        // empty and whose iccid is equal gets reused. One stored with a subscriber id and the same
        // iccid is left alone, and a new row is added.
        val stored = getAll().firstOrNull {
            if (phoneSimSubscription.subscriberId.isNotEmpty()) it.subscriberId == phoneSimSubscription.subscriberId
            else it.subscriberId.isEmpty() && it.iccId == phoneSimSubscription.iccId
        }
        // A reused row keeps its id, so createOrUpdate overwrites it, creation time included.
        dao.createOrUpdate((stored ?: SdkSim()).invoke(phoneSimSubscription, accountExtraData))
    }
}
