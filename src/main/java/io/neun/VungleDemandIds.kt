/*
 * Shared DemandId constant built from the identifier "vungle".
 */
package io.neun

import org.bidon.sdk.adapter.DemandId

val VUNGLE_DEMAND: DemandId = DemandId("vungle")
