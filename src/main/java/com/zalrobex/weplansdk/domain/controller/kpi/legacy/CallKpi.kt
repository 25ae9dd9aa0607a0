package com.zalrobex.weplansdk.domain.controller.kpi.legacy

import android.content.Context

/**
 * The call KPI of the older generation, which the KPI provider still holds. It measures nothing:
 * its acquisition (CallAcquisitionController) needs the call log permission the SDK does not ask
 * for; PhoneCallKpi measures the calls.
 */
class CallKpi(@Suppress("UNUSED_PARAMETER") context: Context)
