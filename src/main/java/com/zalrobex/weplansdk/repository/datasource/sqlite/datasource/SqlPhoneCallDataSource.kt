/*
 * Stores phone calls in weplan_sdk.db and returns them in time windows. getExtraData takes the
 * call itself as its argument, so each call's line plan is picked from the call rather than from
 * one current account state.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.repository.call.datasource.PhoneCallDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity

/**
 * The phone calls in weplan_sdk.db, each stored under the line plan of the SIM it was made on.
 */
class SqlPhoneCallDataSource(
    context: Context,
    private val getExtraData: (PhoneCall) -> AccountExtraDataReadable
) : PhoneCallDataSource<PhoneCallEntity> {

    private val dao: Dao<PhoneCallEntity, Int> by lazy { sdkDao(context) }

    override fun add(phoneCall: PhoneCall) {
        // Because the call is passed to getExtraData, two calls saved one after the other can end
        // up under different line plans.
        dao.create(PhoneCallEntity(phoneCall, getExtraData(phoneCall).relationLinePlanId))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<PhoneCallEntity> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): PhoneCallEntity? = dao.queryFirst()

    override fun deleteData(data: List<PhoneCallEntity>) {
        // ORMLite deletes each given entity by its id.
        dao.delete(data)
    }
}
