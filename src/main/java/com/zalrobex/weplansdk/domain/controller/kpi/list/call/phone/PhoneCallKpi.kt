/*
 * Runs the phone call KPI. Generation and sync are enabled only while READ_PHONE_STATE is granted.
 * It listens to cell snapshot, call state and voice radio events, builds calls through
 * PhoneCallAcquisitionController, and sends stored batches through the SDK data API. The
 * repository defaults to the injector's phone call repository taken from the same context.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.kpi.KpiController
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.utils.PermissionUtils

class PhoneCallKpi(
    private val context: Context,
    phoneCallRepository: PhoneCallKpiRepository<PhoneCallSerializable> = context.getRepositoryInjector().phoneCallRepository
) : KpiController<PhoneCallSerializable, PhoneCall>(context, phoneCallRepository) {

    /**
     * Permission is checked on every enable call. Without it the KPI is actively disabled rather
     * than left as before.
     */
    override fun enable(generationPolicy: KpiGenPolicy?, syncPolicy: KpiSyncPolicy?) {
        if (hasReadPhoneStatePermission) {
            super.enable(generationPolicy, syncPolicy)
        } else {
            disable()
        }
    }

    override val eventList: List<Event<*>>
        get() = listOf(
            Event.CellSnapshotEvent,
            Event.CallStateEvent,
            Event.VoiceRadioEvent,
            Event.VoiceRadioEvent
        )

    /**
     * Each access returns a new lambda that resolves the injector's API calls only when a batch is
     * sent.
     */
    override val getSendDataApiCall: (List<PhoneCallSerializable>) -> WrapperApi<EmptyDataResponse>
        get() = { context.getRepositoryInjector().sdkDataApiCalls.sendPhoneCall(it) }

    /**
     * Both the event detector provider and the repository injector come from the stored context.
     */
    override fun createAcquisitionController(): SnapshotAcquisitionController<PhoneCall> {
        return PhoneCallAcquisitionController(context.getEventDetectorProvider(), context.getRepositoryInjector())
    }

    /**
     * Evaluated on each read, so a permission granted or revoked later is seen at the next enable.
     */
    private val hasReadPhoneStatePermission: Boolean
        get() = PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)
}
