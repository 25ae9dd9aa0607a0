/*
 * Runs a web page load test inside an Android WebView and reports it as a WebAnalysis. doAnalysis
 * moves to the main thread, prepares a WebView and calls loadAnalyzedUrl. That method registers a
 * JavaScript receiver, installs a WebPageClient, starts polling load progress and arms a timeout
 * before loading the URL. When the page finishes at 100% progress, the client injects SCRIPT,
 * which passes the page's navigation timing and resource entries back as JSON; Gson's custom
 * deserializers parse them into timing deltas and throughput for the result. The client, the
 * receiver and the timeout share a pageLoaded reference and a once-only delivery flag, and the
 * timeout also stops progress polling through the timeout field.
 */
package com.zalrobex.sdk.core.repository.kpi.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WebAnalysis
import com.zalrobex.weplansdk.WebAnalysisError
import com.zalrobex.weplansdk.WebAnalysisFailure
import com.zalrobex.weplansdk.WebAnalysisSettings
import com.zalrobex.weplansdk.WebAnalysisThroughput
import com.zalrobex.weplansdk.WebErrorCode
import com.zalrobex.weplansdk.WebResourceEntry
import com.zalrobex.weplansdk.WebTiming
import com.zalrobex.weplansdk.WebTimingDelta
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

/**
 * Each doAnalysis call drives one page load; the timeout field is shared per instance, so calls
 * that overlap on the same instance affect each other's progress polling.
 */
@Keep
class WebViewWebAnalysisDataSource(private val context: Context) {

    /**
     * Built lazily with type-hierarchy adapters because WebTiming and WebResourceEntry are
     * interfaces Gson cannot instantiate; the nested deserializers build the concrete classes.
     */
    private val gson: Gson by lazy {

        GsonBuilder()
            .registerTypeHierarchyAdapter(WebTiming::class.java, TimingDeserializer())
            .registerTypeHierarchyAdapter(WebResourceEntry::class.java, EntryResourceDeserializer())
            .create()
    }

    /**
     * The anonymous TypeToken keeps the generic List<WebResourceEntry> type at runtime, so Gson
     * applies the entry adapter to every array element.
     */
    private val entryListType = object : TypeToken<List<WebResourceEntry>>() {}

    /**
     * Read once from the default display, in pixels; it sizes a WebView created here and is
     * reported as the width and height of every result, success or error.
     */
    private val displayInfo: DisplayInfo by lazy {
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getSize(size)

        DisplayInfo(size.x, size.y)
    }

    /**
     * Set by the timeout runnable so that logNextProgress stops rescheduling itself;
     * loadAnalyzedUrl resets it to false at the start of each load.
     */
    private var timeout: Boolean = false

    /**
     * Returns at once; onReadyToCallback later receives a result with timing and throughput, a
     * result holding only an error, or null when setup throws before the page loads.
     */
    fun doAnalysis(
        url: String,
        settings: WebAnalysisSettings,
        webView: WebView? = null,
        onStart: () -> Unit = {},
        onProgress: (Int) -> Unit = {},
        onReadyToCallback: (WebAnalysis?) -> Unit,
    ) {

        // WebView must be created and driven on the main thread, so all setup is posted to the
        // main looper and the caller may call from any thread.
        Handler(Looper.getMainLooper()).post {
            try {
                // A WebView created here is not attached to any layout, so it is measured and laid
                // out to the display size; a WebView passed in keeps its own size.
                val createdWebview = init(webView ?: WebView(context), webView == null)

                loadAnalyzedUrl(
                    webView = createdWebview,
                    url = url,
                    settings = settings,
                    onSuccess = { timing: WebTiming, throughput: WebAnalysisThroughput ->
                        Logger.Log.tag("WebView").info("On Success analysis of $url")
                        val webAnalysis = WebAnalysisResult(
                            url = url,
                            displayInfo = displayInfo,
                            settings = settings,
                            timing = timing,
                            timingDelta = timing.toDelta(),
                            throughput = throughput,
                            webViewSnapshot = takeSnapshot(createdWebview)
                        )

                        Logger.Log.tag("WebView").info("CurrentWebAnalysis")
                        onReadyToCallback(webAnalysis)
                    },
                    onError = { webError ->
                        onReadyToCallback(
                            WebAnalysisResult(
                                url = url,
                                displayInfo = displayInfo,
                                settings = settings,
                                error = webError
                            )
                        )
                    },
                    onProgress = onProgress,
                    onStart = onStart
                )

            } catch (e: Exception) {
                // Null, rather than a result with an error, tells the caller that the analysis
                // never started.
                Logger.Log.error(e, "ERROR")
                onReadyToCallback(
                    null
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init(webView: WebView, forceMeasure: Boolean): WebView {
        webView.isDrawingCacheEnabled = true
        if (forceMeasure) {
            webView.measure(displayInfo.width, displayInfo.height)
            webView.layout(0, 0, displayInfo.width, displayInfo.height)
        }

        // JavaScript must be on for the injected script and the receiver to run; file URL access
        // stays off for the loaded page.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false

        return webView
    }

    /**
     * Call order matters: the receiver is registered and the client installed before loadUrl, and
     * the timeout is posted after it. The delivery flag is local to this call, so each load gets
     * its own gate.
     */
    private fun loadAnalyzedUrl(
        webView: WebView,
        url: String,
        settings: WebAnalysisSettings,
        onSuccess: (WebTiming, WebAnalysisThroughput) -> Unit,
        onError: (WebAnalysisError) -> Unit,
        onProgress: (Int) -> Unit = {},
        onStart: () -> Unit = {},
    ) {

        Logger.Log.info("Loading URL: $url")
        // Clearing the cache, disk files included, makes the page and its resources come from the
        // network, so timing and byte counts describe a real fetch.
        webView.clearCache(true)

        // The receiver may be called more than once, for example when a page loads again. This
        // flag keeps the result delivered at most once; page errors and the timeout set it too.
        var isSentToCallback = false
        // An interface added with addJavascriptInterface becomes visible to the page only on the
        // next load, so it has to be registered before loadUrl.
        webView.addJavascriptInterface(
            WebAnalysisJavascriptReceiver { timingJson, webThroughputJson ->
                Logger.Log.info("TimingCallback")
                if (!isSentToCallback) {
                    if (timingJson.isNotEmpty()) {
                        Logger.Log.info("TimingJson not empty")
                        // A timing or resource list that fails to parse is reported as invalid timing.
                        webView.doAsync({ onError(WebAnalysisFailure.InvalidTiming) }) {
                            // A key missing from the timing JSON becomes 0 in NavigationTiming, so
                            // only a timing that parses to null takes the error branch.
                            val timing = gson.fromJson(timingJson, WebTiming::class.java)

                            if (timing == null) {
                                onError(WebAnalysisFailure.InvalidTiming)
                            } else {
                                Logger.Log.info("WebTiming ready")
                                // Every resource entry must carry encodedBodySize, or
                                // EntryResource throws while the list is parsed.
                                val entries = gson.fromJson<List<WebResourceEntry>>(webThroughputJson, entryListType.type)
                                val throughput = entries.toWebThroughput(timing)
                                Logger.Log.info("WebThroughput ready")
                                onSuccess(timing, throughput)
                            }
                        }
                    } else {
                        onError(WebAnalysisFailure.InvalidTiming)
                    }
                }
                // Set after the first call whatever branch ran, so a later call from a repeat page
                // load delivers nothing.
                isSentToCallback = true
            }, SCRIPT_NAME)

        // Passed to the client only so it can log how long it took until the page started.
        val startLoading = WeplanDateUtils.nowMillis()
        // A mutable box shared with WebPageClient: it turns true on a finished page at 100% or on
        // any reported error, and the timeout runnable reads it.
        val pageLoaded = Ref.BooleanRef()

        // Page errors use the same once-only gate as the receiver, so a failed resource after a
        // delivered result is not reported.
        webView.webViewClient = WebPageClient(startLoading, pageLoaded, this) { webError ->
            if (!isSentToCallback) onError(webError)
            isSentToCallback = true
        }
        timeout = false

        // Polling starts before loadUrl; the first check runs 100 ms later.
        webView.logNextProgress(onProgress = onProgress)
        onStart()

        webView.loadUrl(url)
        // Example: with a timeout of 20000 ms, if neither a finished page nor an error has set
        // pageLoaded after 20 s, Timeout is reported. The timer stops covering the load once
        // pageLoaded is set, so the script run that follows is not timed here.
        Handler(Looper.getMainLooper())
            .postDelayed({
                if (pageLoaded.element.not()) {
                    onError(WebAnalysisFailure.Timeout)
                    isSentToCallback = true
                    timeout = true
                }
            }, settings.getTimeoutMillis())
    }


    /**
     * Adapts a platform error code and description to WebAnalysisError; the code is mapped with
     * WebErrorCode.fromCode.
     */
    class WebError(private val code: WebErrorCode, private val description: String) : WebAnalysisError {
        override fun getDescription(): String = description
        override fun getCode(): WebErrorCode = code
    }

    /**
     * Re-posts itself every 100 ms and reports only increases. Example: progress starting at 10
     * and reading 35, 35, 100 reports 35 and then 100. It stops once progress reaches 100 or the
     * timeout has fired.
     */
    private fun WebView.logNextProgress(
        lastProgress: Int = this.progress,
        startLoading: Long = WeplanDateUtils.nowMillis(),
        onProgress: (Int) -> Unit,
    ) {
        Handler(Looper.getMainLooper())
            .postDelayed({

                val currentProgress = this.progress
                if (currentProgress > lastProgress) {
                    onProgress(currentProgress)
                }

                if (currentProgress < 100 && timeout.not()) {
                    logNextProgress(currentProgress, startLoading, onProgress)
                }
            }, 100)
    }

    /**
     * Turns WebView page events into pageLoaded updates, script injection and error reports;
     * onError is the gated callback from loadAnalyzedUrl.
     */
    internal class WebPageClient(
        private val startMillis: Long,
        private val pageLoaded: Ref.BooleanRef,
        private val dataSource: WebViewWebAnalysisDataSource,
        private val onError: (WebAnalysisError) -> Unit,
    ) : WebViewClient() {

        /**
         * Captured on first access, normally the log in onPageStarted. The "shown" time therefore
         * runs from startMillis to page start, and the load length runs from page start to finish.
         */
        private val nowMillis by lazy {
            WeplanDateUtils.nowMillis()
        }

        /**
         * The version checks keep each API level on a single overload: this deprecated one below
         * Marshmallow, the request-based one from Marshmallow on.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
            if (!OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
                reportError(errorCode, description)
            }
        }

        /**
         * Setting pageLoaded first stops the timeout runnable from adding a Timeout after the
         * error.
         */
        private fun reportError(errorCode: Int, description: String) {
            pageLoaded.element = true
            onError.invoke(WebError(WebErrorCode.Companion.fromCode(errorCode), description))
        }

        /**
         * From Marshmallow this callback also fires for subresources, so any failed resource ends
         * the analysis with an error; only the first error reaches the caller.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
            if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
                if (error != null) {
                    reportError(error.errorCode, error.description.toString())
                }
            }
        }

        /**
         * Can fire with progress below 100, for example during redirects; the script is injected
         * only at 100. A repeat finish injects it again, and the receiver's flag drops the extra
         * call.
         */
        override fun onPageFinished(view: WebView, url: String) {
            val loadLength = WeplanDateUtils.nowMillis() - nowMillis

            Logger.Log.info("Web loaded in ${loadLength}ms. Progress: ${view.progress}")

            if (view.progress == 100) {
                pageLoaded.element = true
                dataSource.loadScript(view, SCRIPT)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            Logger.Log.info("Web shown in ${nowMillis - startMillis}ms")
        }


    }

    /**
     * Wraps the script in an immediately invoked function and runs it through a javascript: URL in
     * the current page.
     */
    private fun loadScript(webView: WebView, script: String) {
        webView.loadUrl(
            "javascript:" +
                    "(function() { " +
                    script +
                    " })()"
        )
    }

    private fun takeSnapshot(view: WebView): Bitmap? {
        return null
    }

    /**
     * Byte total and resource count come from the resource entries; the duration comes from the
     * main document's timing.
     */
    internal class WebThroughput(
        private val count: Int,
        private val totalBytes: Long,
        private val durationMillis: Long,
    ) : WebAnalysisThroughput {
        override fun getTotalBytes(): Long = totalBytes
        override fun getDurationMillis(): Long = durationMillis
        override fun getResourceCount(): Int = count
    }

    private fun WebTiming.toDelta(): WebTimingDelta =
        TimingDelta(this)

    /**
     * Each getter subtracts a start mark from an end mark on every call. Example: responseStart
     * 1000 and responseEnd 1250 give getResponseMillis 250. If both marks are absent, both parse
     * to 0 and the delta is 0.
     */
    internal class TimingDelta(private val timing: WebTiming) : WebTimingDelta {

        override fun getDomainLookupMillis(): Long = timing.getDomainLookupEnd().millis - timing.getDomainLookupStart().millis
        override fun getUnloadMillis(): Long = timing.getUnloadEventEnd().millis - timing.getUnloadEventStart().millis
        override fun getResponseMillis(): Long = timing.getResponseEnd().millis - timing.getResponseStart().millis
        // DOM processing runs from domLoading to loadEventStart, and app cache time from
        // fetchStart to domainLookupStart, spanning two phases each.
        override fun getDomProcessingMillis(): Long = timing.getLoadEventStart().millis - timing.getDomLoading().millis
        override fun getLoadEventMillis(): Long = timing.getLoadEventEnd().millis - timing.getLoadEventStart().millis
        override fun getAppCacheMillis(): Long = timing.getDomainLookupStart().millis - timing.getFetchStart().millis
        override fun getRequestMillis(): Long = timing.getResponseStart().millis - timing.getRequestStart().millis
        override fun getRedirectMillis(): Long = timing.getRedirectEnd().millis - timing.getRedirectStart().millis
        override fun getConnectMillis(): Long = timing.getConnectEnd().millis - timing.getConnectStart().millis
        override fun getDomContentLoadedMillis(): Long = timing.getDomContentLoadedEventEnd().millis - timing.getDomContentLoadedEventStart().millis
    }

    /**
     * Example: three entries of 1000, 2500 and 0 bytes, with requestStart 500 and responseEnd 800,
     * give count 3, totalBytes 3500 and a duration of 300 ms. An empty list gives 0 resources and
     * 0 bytes.
     */
    private fun List<WebResourceEntry>.toWebThroughput(timing: WebTiming): WebAnalysisThroughput {
        val count = this.size
        val duration = timing.getResponseEnd().millis - timing.getRequestStart().millis
        var totalSize = 0L
        for (i in this) {
            totalSize += i.getEncodedBodySize()
        }
        return WebThroughput(count, totalSize, duration)
    }

    /**
     * A success fills timing, timingDelta, throughput and snapshot; an error result fills only
     * error, leaving the rest null.
     */
    class WebAnalysisResult(
        private val url: String,
        private val displayInfo: DisplayInfo,
        private val settings: WebAnalysisSettings,
        private val timing: WebTiming? = null,
        private val timingDelta: WebTimingDelta? = null,
        private val throughput: WebAnalysisThroughput? = null,
        private val error: WebAnalysisError? = null,
        private val webViewSnapshot: Bitmap? = null
    ) : WebAnalysis {
        override fun getUrl(): String = url
        override fun getError(): WebAnalysisError? = error
        override fun getHeight(): Int = displayInfo.height
        override fun getWidth(): Int = displayInfo.width
        override fun getSnapshot(): Bitmap? = webViewSnapshot
        override fun getTimingDelta(): WebTimingDelta? = timingDelta
        override fun getThroughput(): WebAnalysisThroughput? = throughput
        override fun getTiming(): WebTiming? = timing
        override fun getSettings(): WebAnalysisSettings = settings
    }

    class DisplayInfo(val width: Int, val height: Int)

    companion object {
        /**
         * Calls getRawTiming on the object registered under SCRIPT_NAME, so both names must match.
         * The arguments are performance.timing and the resource entries, each passed as a JSON
         * string.
         */
        private const val SCRIPT = "WeplanAnalytics.getRawTiming(JSON.stringify(window.performance.timing.toJSON()), JSON.stringify(window.performance.getEntriesByType(\"resource\")));"
        private const val SCRIPT_NAME = "WeplanAnalytics"
    }

    class TimingDeserializer : JsonDeserializer<WebTiming> {

        /**
         * Every mark is read once at construction. A key missing from the object gives 0 because
         * JsonObject.get returns null, while an explicit JSON null makes asLong throw.
         */
        class NavigationTiming(jsonObject: JsonObject) : WebTiming {
            private val connectStart: WeplanDate = WeplanDate(jsonObject.get("connectStart")?.asLong ?: 0L)
            private val navigationStart: WeplanDate = WeplanDate(jsonObject.get("navigationStart")?.asLong ?: 0L)
            private val loadEventEnd: WeplanDate = WeplanDate(jsonObject.get("loadEventEnd")?.asLong ?: 0L)
            private val domLoading: WeplanDate = WeplanDate(jsonObject.get("domLoading")?.asLong ?: 0L)
            private val secureConnectionStart: WeplanDate = WeplanDate(jsonObject.get("secureConnectionStart")?.asLong ?: 0L)
            private val fetchStart: WeplanDate = WeplanDate(jsonObject.get("fetchStart")?.asLong ?: 0L)
            private val domContentLoadedEventStart: WeplanDate = WeplanDate(jsonObject.get("domContentLoadedEventStart")?.asLong ?: 0L)
            private val responseStart: WeplanDate = WeplanDate(jsonObject.get("responseStart")?.asLong ?: 0L)
            private val responseEnd: WeplanDate = WeplanDate(jsonObject.get("responseEnd")?.asLong ?: 0L)
            private val domInteractive: WeplanDate = WeplanDate(jsonObject.get("domInteractive")?.asLong ?: 0L)
            private val domainLookupEnd: WeplanDate = WeplanDate(jsonObject.get("domainLookupEnd")?.asLong ?: 0L)
            private val redirectStart: WeplanDate = WeplanDate(jsonObject.get("redirectStart")?.asLong ?: 0L)
            private val requestStart: WeplanDate = WeplanDate(jsonObject.get("requestStart")?.asLong ?: 0L)
            private val unloadEventEnd: WeplanDate = WeplanDate(jsonObject.get("unloadEventEnd")?.asLong ?: 0L)
            private val unloadEventStart: WeplanDate = WeplanDate(jsonObject.get("unloadEventStart")?.asLong ?: 0L)
            private val domComplete: WeplanDate = WeplanDate(jsonObject.get("domComplete")?.asLong ?: 0L)
            private val domainLookupStart: WeplanDate = WeplanDate(jsonObject.get("domainLookupStart")?.asLong ?: 0L)
            private val loadEventStart: WeplanDate = WeplanDate(jsonObject.get("loadEventStart")?.asLong ?: 0L)
            private val domContentLoadedEventEnd: WeplanDate = WeplanDate(jsonObject.get("domContentLoadedEventEnd")?.asLong ?: 0L)
            private val redirectEnd: WeplanDate = WeplanDate(jsonObject.get("redirectEnd")?.asLong ?: 0L)
            private val connectEnd: WeplanDate = WeplanDate(jsonObject.get("connectEnd")?.asLong ?: 0L)

            override fun getResponseEnd(): WeplanDate = responseEnd
            override fun getConnectEnd(): WeplanDate = connectEnd
            override fun getDomLoading(): WeplanDate = domLoading
            override fun getDomContentLoadedEventStart(): WeplanDate = domContentLoadedEventStart
            override fun getDomainLookupEnd(): WeplanDate = domainLookupEnd
            override fun getRequestStart(): WeplanDate = requestStart
            override fun getFetchStart(): WeplanDate = fetchStart
            override fun getDomainLookupStart(): WeplanDate = domainLookupStart
            override fun getNavigationStart(): WeplanDate = navigationStart
            override fun getResponseStart(): WeplanDate = responseStart
            override fun getUnloadEventStart(): WeplanDate = unloadEventStart
            override fun getConnectStart(): WeplanDate = connectStart
            override fun getLoadEventStart(): WeplanDate = loadEventStart
            override fun getSecureConnectionStart(): WeplanDate = secureConnectionStart
            override fun getUnloadEventEnd(): WeplanDate = unloadEventEnd
            override fun getRedirectStart(): WeplanDate = redirectStart
            override fun getLoadEventEnd(): WeplanDate = loadEventEnd
            override fun getDomInteractive(): WeplanDate = domInteractive
            override fun getDomContentLoadedEventEnd(): WeplanDate = domContentLoadedEventEnd
            override fun getDomComplete(): WeplanDate = domComplete
            override fun getRedirectEnd(): WeplanDate = redirectEnd
        }

        /**
         * A JSON value that is not an object fails the cast with ClassCastException instead of
         * returning null.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WebTiming? {
            return when (json) {
                null -> null
                else -> NavigationTiming(json as JsonObject)
            }
        }
    }

    class EntryResourceDeserializer : JsonDeserializer<WebResourceEntry> {

        /**
         * encodedBodySize is required: a missing key leaves get returning null, and reading asLong
         * from it throws.
         */
        class EntryResource(jsonObject: JsonObject) : WebResourceEntry {
            private val encodedBodySize: Long = jsonObject.get("encodedBodySize").asLong

            override fun getEncodedBodySize(): Long = encodedBodySize
        }

        /**
         * As with timing, an element that is not a JSON object fails the cast and aborts parsing
         * of the whole list.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WebResourceEntry? {
            return when (json) {
                null -> null
                else -> EntryResource(json as JsonObject)
            }
        }
    }
}
