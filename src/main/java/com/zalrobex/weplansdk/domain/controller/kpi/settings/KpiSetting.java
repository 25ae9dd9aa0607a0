package com.zalrobex.weplansdk.domain.controller.kpi.settings;

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy;
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy;

/**
 * A KPI's remote setting; a null policy leaves that KPI's own default in force.
 */
public interface KpiSetting {

    KpiGenPolicy getGenPolicy();

    KpiSyncPolicy getSyncPolicy();
}
