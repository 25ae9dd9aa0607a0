/*
 * Declares no members, so the legacy views' super calls through it reach AppThroughputReadable's
 * default bodies.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable

@Deprecated("New AppThroughput Kpi")
interface LegacyAppThroughputReadable : AppThroughputReadable
