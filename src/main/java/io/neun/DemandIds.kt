/*
 * Exposes one shared demand identifier built from a fixed string.
 */
package io.neun

import org.bidon.sdk.adapter.DemandId

public object DemandIds {
    @JvmStatic
    public val dtExchangeDemand: DemandId = DemandId("dtexchange")
}
