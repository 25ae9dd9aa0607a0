/*
 * A banner ad that passes its arguments to AdBase and supplies a BannerAdInternal as its internal
 * ad.
 */
package io.neun

import android.content.Context

class BannerAd(
  context: Context,
  placementId: String,
  adConfig: AdSizeSpec = AdSizeSpec()
) : AdBase(context, placementId, adConfig) {

  internal override fun constructAdInternal(context: Context): BannerAdInternal {
    return BannerAdInternal(context)
  }
}
