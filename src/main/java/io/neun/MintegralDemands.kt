/*
 * Holds one shared DemandId for "mintegral", reachable as a static field or through a getter.
 */
package io.neun

import org.bidon.sdk.adapter.DemandId

object MintegralDemands {

    @JvmField
    val mintegralDemand = DemandId("mintegral")

    fun getMintegralDemand(): DemandId {
        return mintegralDemand
    }
}
