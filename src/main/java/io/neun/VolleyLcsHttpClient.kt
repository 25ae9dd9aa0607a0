/*
 * Sends login and data payloads as JSON POST requests through one Volley queue that is created and
 * started at construction. sendLogin and sendData each turn a timeout setting into a retry policy
 * and serialize their DTO with Moshi. They then call post, which builds the endpoint URL from the
 * base URL, attaches device headers and enqueues an LcsPostRequest. Volley's success and error
 * listeners re-post to the ServiceLocator handler thread, so caller callbacks run there. When the
 * upload DAO is enabled, each request and response is also recorded through NetworkHelper.
 */
package io.neun

import android.content.Context
import android.os.Build
import android.os.Handler
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.BaseGenericEvent
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.network.HttpClient
import org.torvodor.speedanalytics.lu.network.dto.AppDisplayedEvent
import org.torvodor.speedanalytics.lu.network.dto.BaseEvent
import org.torvodor.speedanalytics.lu.network.dto.BauEvent
import org.torvodor.speedanalytics.lu.network.dto.DataRequestDto
import org.torvodor.speedanalytics.lu.network.dto.GenericEvent
import org.torvodor.speedanalytics.lu.network.dto.LoginRequestDto
import org.torvodor.speedanalytics.lu.network.dto.LoginResponseDto
import org.torvodor.speedanalytics.lu.network.dto.SessionStartedEvent
import org.torvodor.speedanalytics.lu.network.dto.TelemetryEvent

/**
 * The base URL, app key and installation ID may be null: a null base URL fails every call in post,
 * while a null key or ID only leaves that header out.
 */
class VolleyLcsHttpClient(
    private val context: Context,
    private val baseUrl: String?,
    private val appKey: String?,
    private val installationId: String?,
    private val timeoutsDao: AndroidTimeoutsDao,
    private val eventEntityGenerator: EventEntityFactoryApi,
    private val providerUserIdDao: ProviderUserIdDao,
    private val androidDataUploadDao: AndroidDataUploadDao
) : HttpClient {
    /**
     * Assigned in the init block at the end of the class, so every request is added to the same
     * started queue.
     */
    private val requestQueue: RequestQueue

    private val osName: String
        get() = "android"

    private val packageName: String
        get() = context.packageName

    private val deviceModel: String?
        get() = Build.MODEL

    override fun sendLogin(dto: LoginRequestDto, callback: Function2<LoginResponseDto?, Exception?, Unit>) {
        // Seconds become milliseconds narrowed to Int for Volley, for example 30 seconds becomes
        // 30000.
        val timeoutInMillis: Int =
            (TimeUnit.SECONDS.toMillis(timeoutsDao.loginTimeoutInSeconds.toLong())).toInt()
        Logger.debug(TAG, "sending login with timeout of $timeoutInMillis")
        // Five retries with a backoff multiplier of 1.0: Volley adds the current timeout to itself
        // on each retry, so a 10000 ms timeout grows to 20000, then 40000, across up to six
        // attempts.
        val retryPolicy: DefaultRetryPolicy =
            DefaultRetryPolicy(
                timeoutInMillis, 5, 1.0f
            )
        val moshi: Moshi.Builder =
            Moshi.Builder().add(KotlinJsonAdapterFactory())
        val moshiInstance: Moshi = moshi.build()
        val jsonAdapter: JsonAdapter<LoginRequestDto> =
            moshiInstance
                .adapter(LoginRequestDto::class.java)
        val jsonAdapterSuccessResponse: JsonAdapter<LoginResponseDto> =
            moshiInstance
                .adapter(LoginResponseDto::class.java)
        val jsonSerialization: String =
            jsonAdapter.toJson(dto)
        post(HttpClient.Endpoint.LOGIN,
            jsonSerialization,
            retryPolicy,
            callback = { result: String?, exception: Exception? ->
                if (result != null) {
                    var parsed: LoginResponseDto? = null
                    var parseError: Exception? = null
                    try {
                        parsed = jsonAdapterSuccessResponse.fromJson(result)
                    } catch (e: Exception) {
                        parseError = e
                    }
                    if (parseError == null) callback(parsed, null) else callback(null, parseError)
                }
                exception?.let {
                    callback(null, it)
                }
            })
    }

    override fun sendData(dto: DataRequestDto, callback: Function1<Exception?, Unit>) {
        val timeoutInMillis: Int =
            (TimeUnit.SECONDS.toMillis(timeoutsDao.dataTimeoutInSeconds.toLong())).toInt()
        Logger.debug(TAG, "sending data with timeout of $timeoutInMillis")
        // No retries, so a data upload is tried once and any timeout goes straight to the
        // callback.
        val retryPolicy: DefaultRetryPolicy =
            DefaultRetryPolicy(
                timeoutInMillis, 0, 1.0f
            )

        // Anything thrown while serializing is reported through the same callback and nothing is
        // enqueued. This includes Moshi rejecting a BaseEvent subtype that has no registered
        // label.
        try {
            val jsonSerialization: String =
                serializeData(dto)
            Logger.debug(TAG, "JSON serialization succeeded!")
            post(HttpClient.Endpoint.DATA,
                jsonSerialization,
                retryPolicy,
                callback = { result: String?, exception: Exception? -> callback(exception) })
        } catch (exception: Exception) {
            Logger.error(TAG, "Failed to serialize JSON, error: $exception")
            callback(exception)
        }
    }

    /**
     * A new Moshi is built per call. The polymorphic factory writes each listed BaseEvent subtype
     * with its EventName's normalized name in the "name" field. Moshi consults factories in the
     * order they are added, so the BaseGenericEvent adapters win over the reflective Kotlin
     * factory for the types they handle.
     */
    private fun serializeData(dto: DataRequestDto): String {
        //building the polimorphic adapters for serialization
        val baseEventFactory =
            PolymorphicJsonAdapterFactory.of(BaseEvent::class.java,
                "name").withSubtype(SessionStartedEvent::class.java,
                    ((EventName.SESSION_STARTED.normalizedName))).withSubtype(BauEvent::class
                    .java,
                    ((EventName.BAU_EVENT.normalizedName))).withSubtype(AppDisplayedEvent::class.java,
                    ((EventName.APP_DISPLAYED.normalizedName))).withSubtype(TelemetryEvent::class
                    .java,
                    ((EventName.TELEMETRY_EVENT.normalizedName))).withSubtype(GenericEvent::class.java,
                    ((EventName.GENERIC_EVENT.normalizedName)))
        val baseGenericEventFactory =
            BaseGenericEvent.createAdapterForBaseGenericEvent()
        val baseGenericPayloadFactory =
            BaseGenericEvent.createAdapterForBaseGenericPayload()
        //Build the JSON mapper
        val moshi: Moshi = Moshi.Builder().add(baseEventFactory)
            .add(baseGenericEventFactory)
            .add(baseGenericPayloadFactory)
            .add(KotlinJsonAdapterFactory())
            .build()
        //now serialize the object
        val adapter: JsonAdapter<DataRequestDto> =
            moshi.adapter(DataRequestDto::class.java)
        return adapter.toJson(dto)
    }

    private fun post(endpoint: HttpClient.Endpoint,
        jsonData: String,
        retryPolicy: DefaultRetryPolicy,
        callback: Function2<String?, Exception?, Unit>) {
        // When the URL is null or rejected, the callback receives an error and no request is sent.
        val url: String? = baseUrl
        //parsing the URL
        if (url == null) {
            Logger.error(TAG, "Base url is null!!! Please set it on lcs.properties file")
            callback(null, IllegalStateException("Base url is null"))
            return
        }
        // An invalid URL is still used when NetworkUtils.allowsInvalidUrl returns true for this
        // context.
        if (!NetworkUtils.isValidUrl(url) && !NetworkUtils.allowsInvalidUrl(context)) {
            Logger.error(TAG, "Wrong url format!!!! $baseUrl")
            callback(null, IllegalArgumentException("Wrong url format: $baseUrl"))
            return
        }
        val withoutAPIPart: String = NetworkUtils.splitAt(baseUrl, '/')
        val validURL: String =
            NetworkUtils.normalize(withoutAPIPart) + "/" + endpoint.path
        Logger.debug(TAG, "url = $validURL")

        //check if the network is wifi
        val isWifi: Boolean =
            ConnectivityChecker(context).isWifiConnected()
        //building the request
        val startTimestamp: Long = System.currentTimeMillis()
        //we process the response and the error inside the handler in order to use
        //the correct thread
        val responseListener: Response.Listener<String> =
            Response.Listener { response ->
                Handler(ServiceLocator.handlerThread().looper).post {
                    Logger.debug(TAG,
                        "$validURL, request succeeded with response ${response ?: "<null>"}")
                    callback(response, null)
                }
            }
        // Status, network time and the UTF-8 body are logged only when the error carries a network
        // response. A timeout or no-connection error has none, so only the callback fires.
        val errorListener: Response.ErrorListener =
            Response.ErrorListener { error ->
                Handler(ServiceLocator.handlerThread().looper).post {
                    //log the error
                    error?.networkResponse?.let { networkResponse ->
                        Logger.error(TAG,
                            "$validURL , Got ${networkResponse.statusCode} after ${networkResponse.networkTimeMs} ms, message = ${networkResponse.data?.let { String(it, Charsets.UTF_8) } ?: "null"}")
                    }
                    // The VolleyError itself is what the caller receives as the Exception.
                    callback(null, error)
                }
            }
        // Receives the endpoint and the time taken just before the request was built, alongside
        // the DAOs used for recording.
        val networkHelper: NetworkHelper =
            NetworkHelper(endpoint,
                startTimestamp,
                ConnectivityChecker(context),
                eventEntityGenerator,
                providerUserIdDao)
        // The Wi-Fi flag is read once here, so retries of this request keep reporting the state
        // from when it was built.
        val postRequest: Request<String> =
            LcsPostRequest(validURL,
                appKey,
                installationId,
                osName,
                packageName,
                deviceModel,
                "1.17.3",
                jsonData,
                networkHelper,
                androidDataUploadDao,
                isWifi,
                responseListener,
                errorListener)
        // Must be set before the request is added, because Volley reads the policy while it runs
        // the request. This gives login five retries and data none.
        postRequest.setRetryPolicy(retryPolicy)
        //adding the request to the buffer
        requestQueue.add(postRequest)
    }

    /**
     * A StringRequest with method 1, Volley's POST constant. It adds client metadata headers, a
     * JSON body, and optional recording of what is sent and received.
     */
    class LcsPostRequest(
        url: String,
        private val appKey: String?,
        private val installationId: String?,
        private val os: String,
        private val packageName: String,
        private val deviceModel: String?,
        private val runningVersion: String,
        private val body: String,
        private val networkHelper: NetworkHelper,
        private val androidDataUploadDao: AndroidDataUploadDao,
        private val isWifi: Boolean,
        responseListener: Response.Listener<String>,
        errorListener: Response.ErrorListener?
    ) : StringRequest(1 /* POST */, url, responseListener, errorListener) {
        override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
            // Called on Volley's network dispatcher thread, so recording happens there before the
            // listeners re-post to the handler thread.
            if (androidDataUploadDao.isEnabled()) {
                networkHelper.recordResponse(response)
            }
            return super.parseNetworkResponse(response)
        }

        override fun getHeaders(): MutableMap<String?, String?> {
            // A new map is built on every call. A null app key or installation ID leaves its
            // header out, but a null device model is stored as a null value.
            val result: MutableMap<String?, String?> =
                HashMap()
            appKey?.run {
                result.put("app-key", this)
            }
            installationId?.run {
                result.put("installation-id", this)
            }
            result.put("os", os)
            result.put("application-id", packageName)
            result.put("device-model", deviceModel)
            result.put("running-version", runningVersion)
            // Sent as the text "true" or "false".
            result.put("wifi-connected", isWifi.toString())
            result.put("Content-Encoding", "gzip")
            return result
        }

        /**
         * When recording is enabled, each call records the headers and bytes, so a request whose
         * body is read once per attempt is recorded once per attempt.
         */
        override fun getBody(): ByteArray? {
            return try {
                val bytes: ByteArray =
                    NetworkUtils.encode(body, "utf-8")
                if (androidDataUploadDao.isEnabled()) {
                    // An empty encoding becomes a null body, so the POST is sent without content.
                    // This check runs only with recording enabled; otherwise the empty array is
                    // returned as is.
                    if (bytes.isEmpty()) {
                        networkHelper.recordRequest(getHeaders(), ByteArray(0))
                        Logger.error(TAG, "Empty body !!!!")
                        return null
                    }
                    networkHelper.recordRequest(getHeaders(), bytes)
                }
                bytes
            } catch (e: UnsupportedEncodingException) {
                Logger.error(TAG,
                    "Unsupported Encoding while trying to get the bytes of " + ("$body" + " using utf-8"))
                null
            }
        }

        /**
         * Replaces the form-encoded content type that Volley requests declare by default.
         */
        override fun getBodyContentType(): String = "application/json"

        companion object {
            private const val TAG: String = "LcsPostRequest"
        }
    }

    companion object {
        private const val TAG: String = "VolleyHttpClient"
    }

    /**
     * Caches under an lcs-networking-cache folder in the app cache directory and uses a pool size
     * of 1, so a single network dispatcher sends requests one at a time.
     */
    init {
        val cache: File = File(context.cacheDir, "lcs-networking-cache")
        val stack: HurlStack =
            HurlStack()
        //build the network
        val network: BasicNetwork = BasicNetwork(stack)
        //build the disk cache passing the cache dir
        val diskCache: DiskBasedCache = DiskBasedCache(cache)
        //initial the queue
        requestQueue = RequestQueue(diskCache, network, 1)
        // Starts the cache and network dispatcher threads; requests added before start would wait
        // unprocessed.
        requestQueue.start()
        Logger.debug(TAG, "Finished init")
    }
}
