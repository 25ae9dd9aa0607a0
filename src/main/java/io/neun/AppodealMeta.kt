/*
 * Holds a fixed two-entry map naming the Appodeal channel and the Appodeal SDK version, built once
 * and returned by getParams.
 */
package io.neun

import com.appodeal.ads.Appodeal

object AppodealMeta {
    @JvmField
    val PARAMS = MapUtils2.mapOf<String, String>(
        PairUtils.pairOf(
            "tp",
            "c_appodeal"
        ), PairUtils.pairOf("tp-ver", Appodeal.getVersion())
    )

    @JvmStatic
    fun getParams(): Map<String, String> {
        return PARAMS
    }
}
