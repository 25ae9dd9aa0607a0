/*
 * Specializes the generic native ad adapter to AdManagerAdRequest requests, adding no members.
 */
package io.neun;

import com.appodeal.ads.adapters.admob.native_ad.UnifiedAdmobNative;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class AdManagerNativeAd extends UnifiedAdmobNative<AdManagerAdRequest> {
}
