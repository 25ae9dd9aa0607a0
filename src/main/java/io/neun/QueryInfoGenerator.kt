/*
 * Builds an ad request that carries the Bidon regulation settings, then asks the Google Mobile Ads
 * query API for a query string for one ad format. generateQueryInfo turns the callback-based
 * QueryInfo.generate into a suspending call through QueryInfoCallback. That callback resumes with
 * the query string on success or throws on failure. The whole wait is wrapped in
 * Timeouts.runWithTimeout with 1,000 ms.
 */
package io.neun

import android.content.Context
import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import org.bidon.sdk.BidonSdk
import org.bidon.sdk.ads.AdType

internal class QueryInfoGenerator(val params: QueryParams?) {

    suspend fun generateQueryInfo(context: Context, type: AdType): String {
        val adRequestBuilder = AdManagerAdRequest.Builder()
        val bidonRegulationsBundle: Bundle = RegulationBundles.toBundle(BidonSdk.getRegulation())

        // Each optional param is skipped when null. Without params, the request carries only the
        // regulation extras.
        params?.queryInfoType?.let {
            bidonRegulationsBundle.putString("query_info_type", it)
        }
        params?.requestAgent?.let {
            adRequestBuilder.setRequestAgent(it)
        }
        // query_info_type is put into the regulation bundle above, so it has to be added before
        // this line attaches that bundle.
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bidonRegulationsBundle)

        val request = adRequestBuilder.build()
        // The when is used as an expression, so it must cover every AdType. A new AdType will not
        // compile until it is mapped here.
        val adFormat = when (type) {
            AdType.Interstitial -> AdFormat.INTERSTITIAL
            AdType.Rewarded -> AdFormat.REWARDED
            AdType.Banner -> AdFormat.BANNER
        }
        return Timeouts.runWithTimeout(1_000L) {
            suspendCoroutine { continuation ->
                QueryInfo.generate(context, adFormat, request, QueryInfoCallback(continuation))
            }
        }
    }

    private class QueryInfoCallback(
        private val continuation: Continuation<String>
    ) : QueryInfoGenerationCallback() {

        /**
         * The error text becomes a plain Exception, which is thrown from the suspended call in
         * generateQueryInfo.
         */
        override fun onFailure(error: String) {
            continuation.resumeWithException(Exception(error))
        }

        override fun onSuccess(queryInfo: QueryInfo) {
            continuation.resume(queryInfo.query)
        }
    }

    companion object
}
