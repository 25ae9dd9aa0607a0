/*
 * Repository contract for stored phone calls, where CALL is the serializable record type handled
 * alongside PhoneCall.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface PhoneCallKpiRepository<CALL : PhoneCallSerializable> : KpiRepository<PhoneCall, CALL> {

    /**
     * Unless an implementation overrides them, calls use the Event generation policy and the
     * Default sync policy.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}
