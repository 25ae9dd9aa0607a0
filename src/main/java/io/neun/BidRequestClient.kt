/*
 * Sends HTTPS requests to a single host and wraps their outcomes as ApiResponse values. runAuction
 * times one AuctionRequest.execute call and turns its boolean outcome into an AuctionSuccess or an
 * AuctionError. runWithCallback runs that auction first and calls the caller's callback only on
 * success. runWithRetries resolves values and an encoded retry policy and hands them to
 * postRequest, which builds the signed request, URL, body and headers, derives a client for that
 * call and leaves the exchange to httpAuction. Two pieces of state are shared across calls:
 * metadataBuilder, which resolveValue reads, and a lazily created base OkHttpClient.
 */
package io.neun

import kotlin.system.measureTimeMillis
import kotlinx.coroutines.coroutineScope
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * host is public and serves both as the URL host in postRequest and as the host recorded in every
 * runAuction result; userAgentProvider is invoked afresh on each postRequest call.
 */
class RequestClient(
    private val config: ClientConfig,
    private val eventFlowSource: RequestFactory,
    private val auctionTimeoutProvider: () -> BidRequestAuctionTimeout,
    private val endpointProvider: () -> String,
    private val userAgentProvider: () -> String = { System.getProperty("http.agent") ?: "" },
    val host: String,
    private val errorMapper: (Throwable) -> RequestError = { RequestError.Unknown(it) },
) {

    private val metadataBuilder = InputCollector()
    // Built on first access through httpClient.value, so runAuction alone never creates it; each
    // postRequest derives its own client from it with newBuilder, which shares this client's
    // connection pool and dispatcher.
    private val httpClient = lazy { OkHttpClient() }

    suspend fun runAuction(adFormat: AdFormat): ApiResponse {
        // Banner, interstitial and rewarded formats are flagged as remote, native and unknown are
        // not, and any other AdFormat throws NoWhenBranchMatchedException.
        val isRemoteAuction = when (adFormat) {
            BannerFormat, InterstitialFormat, RewardedFormat -> true
            NativeFormat, UnknownFormat -> false
            else -> throw NoWhenBranchMatchedException()
        }
        val testPayload = AuctionRequest(adFormat, isRemoteAuction)
        // startTimestamp is wall-clock time taken before execution, while durationMs covers only
        // the execute call, so an execute taking 120 ms gives durationMs 120 whenever it started.
        val startTimestamp = System.currentTimeMillis()
        var isSuccess = false
        val durationMs = measureTimeMillis {
            isSuccess = testPayload.execute(host)
        }

        return if (isSuccess) {
            AuctionSuccess(
                responseBody = isSuccess.toString(),
                auctionId = 0L,
                timestamp = startTimestamp,
                host = host,
                durationMs = durationMs,
                segments = emptySet()
            )
        } else {
            AuctionError(
                auctionId = 0L,
                throwable = IllegalStateException(),
                timestamp = startTimestamp,
                host = host,
                durationMs = durationMs
            )
        }
    }

    suspend fun runWithCallback(adFormat: AdFormat, callback: suspend (AdFormat) -> ApiResponse): ApiResponse {
        val result = runAuction(adFormat)
        // Only an AuctionSuccess leads to the callback, whose own response replaces the auction's;
        // any other ApiResponse subtype falls through to NoWhenBranchMatchedException.
        if (result is AuctionError) return result
        if (result is AuctionSuccess) {
            return callback(adFormat)
        }
        throw NoWhenBranchMatchedException()
    }

    suspend fun runWithRetries(retryPolicy: RetryPolicy): ApiResponse {
        val clientKey = resolveValue("reliability", metadataBuilder)
        val accountId = resolveKey("retries")
        // The encoded retry policy travels as the appId argument and the resolved key as
        // accountId, and the request is posted to the "retries" path with no params.
        val appId = encodeRetryPolicy(retryPolicy)
        return postRequest(
            accountId,
            "retries",
            appId,
            clientKey,
            params = emptyMap()
        )
    }

    suspend fun postRequest(
        accountId: String,
        path: String,
        appId: String,
        clientKey: String,
        headers: Map<String, String> = emptyMap(),
        params: Map<String, String>,
        dns: Dns? = null,
    ): ApiResponse {
        val metadata = NativeSignal(
            ClientSignalSource(this),
            DeviceSignal,
            NetworkSignal,
            LocaleSignal,
            TimeSignal,
            AppSignal
        )

        // The signed request supplies both the body and the headers used below.
        val request = buildSignedRequest(metadata, eventFlowSource, clientKey, userAgentProvider(), accountId, appId, params)

        // addPathSegment percent-encodes a '/' inside path, so a path value always stays one URL
        // segment.
        val builder = HttpUrl.Builder()
            .scheme("https")
            .host(host)
            .addPathSegment(path)

        val requestFull = builder.build().toString()

        val requestBuilder = Request.Builder()
            .url(requestFull)

        val requestBody = request.body

        val requestPb = requestBody.let {
            val privateTest = resolveValue("private_test", metadataBuilder)
            // toMediaTypeOrNull yields null for an unparseable string, and the body is then
            // created without a media type.
            val mediaTypeJson = privateTest.toMediaTypeOrNull()

            val json = it
            // Falls back to the older argument order when the newer overload is unavailable
            runCatching { json.toRequestBody(mediaTypeJson) }
                .getOrElse { RequestBody.create(mediaTypeJson, json) }
        }
        requestBuilder.post(requestPb)

        // On a duplicate key the signed request's header wins, because the right-hand map of +
        // overrides the left.
        val headersSec = headers + request.headers

        // addHeader appends rather than replaces, so each entry that remains after the merge
        // becomes one header line.
        val requestBuilderBuilt = headersSec.entries.fold(requestBuilder) { builder, (k, v) ->
            builder.addHeader(k, v)
        }

        val auction = IntegrityValidation()
        val tracker = ValidationTracker(auction)
        // A new client is built for each call, so the throttling interceptor bound to this call's
        // IntegrityValidation and the optional Dns apply to this request only.
        val client = httpClient.value.newBuilder()
            .addInterceptor(HttpThrottler { interceptor -> forReportMap(auction, interceptor) })
            .let {
                if (dns != null) {
                    it.dns(dns)
                } else {
                    it
                }
            }
            .build()

        val requestFullURL = requestBuilderBuilt.build()
        val auctionBuilder = ResponseParser(request, this)
        // httpAuction runs inside coroutineScope, so postRequest returns only after every
        // coroutine launched in that scope has finished.
        val res = coroutineScope {
            httpAuction(
                endpoint = requestFull,
                trackingId = null,
                lineItem = tracker,
                auctionBuilder = auctionBuilder,
                client = client,
                request = requestFullURL,
            )
        }
        return res
    }
}
