package com.zalrobex.weplansdk.domain.controller.kpi.policy;

/**
 * A received generation setting; null when it is incomplete.
 */
public interface KpiGenPolicyConverter {

    KpiGenPolicy toKpiGenPolicy();
}
