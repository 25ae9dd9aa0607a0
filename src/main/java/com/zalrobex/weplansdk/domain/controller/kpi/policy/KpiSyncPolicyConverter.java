package com.zalrobex.weplansdk.domain.controller.kpi.policy;

/**
 * A received sync setting; null when it is incomplete.
 */
public interface KpiSyncPolicyConverter {

    KpiSyncPolicy toKpiSync();
}
