/*
 * Holds a placement id and string extras as Appodeal AdUnitParams.
 */
package io.neun

import com.appodeal.ads.AdUnitParams

class InmobiAdUnitParams(
    val placementId: Long,
    val extras: Map<String, String>
) : AdUnitParams {
    override fun toString(): String = "InmobiAdUnitParams(placementId=$placementId, extras=$extras)"
}
