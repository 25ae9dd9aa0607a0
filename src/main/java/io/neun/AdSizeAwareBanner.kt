/*
 * Banner base that reports an unknown ad size for requests and accepts every size as valid.
 */
package io.neun

import android.content.Context

abstract class AdSizeAwareBanner(context: Context) : BaseAdComponent(context) {
    override fun getAdSizeForAdRequest(): String = "unknown"

    override fun isValidAdSize(adSize: String): Boolean = true
}
