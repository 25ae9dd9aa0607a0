/*
 * Stores each phone call snapshot by passing it straight to the PhoneCallDataSource. The rest of
 * the repository behavior is inherited from BaseKpiRepository, which is constructed with the same
 * data source.
 */
package com.zalrobex.weplansdk.repository.call

import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.PhoneCallKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.repository.call.datasource.PhoneCallDataSource
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository

class PhoneCallDataRepository<CALL: PhoneCallSerializable>(
    callDataSource: PhoneCallDataSource<CALL>
): BaseKpiRepository<PhoneCall, CALL>(callDataSource), PhoneCallKpiRepository<CALL> {

    private val dataSource = callDataSource

    override fun addSnapshot(snapshot: PhoneCall) {
        dataSource.add(snapshot)
    }
}
