/*
 * Declares the phone-call store on top of KpiDataSource. Its range reads and deletes work on the
 * serializable CALL records, while add takes the domain PhoneCall.
 */
package com.zalrobex.weplansdk.repository.call.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored phone calls, one record a call.
 */
interface PhoneCallDataSource<CALL : PhoneCallSerializable> : KpiDataSource<PhoneCall, CALL> {
    fun add(phoneCall: PhoneCall)
}
