/*
 * Runs one manual speed test and reports its progress as SpeedTestEvents on a shared flow while it
 * fills in a SpeedTestResult. start sets the scope, builds the flow and launches runTest on the IO
 * dispatcher. runTest starts the IP lookup and server search in the background and records
 * location updates while it measures. It then measures ping, download and upload in that order,
 * saves the result, emits Finished and uploads the saved result.
 */
package io.neun

import android.content.Context
import android.location.Location
import androidx.preference.PreferenceManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

class SpeedTestRunner2 {

    /**
     * The background lookups and router collection run in this scope; start replaces it, so
     * calling runTest directly leaves them on a Default-dispatcher scope.
     */
    var scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    suspend fun runTest(context: Context, flow: MutableSharedFlow<SpeedTestEvent>) {
        flow.emit(SpeedTestEvent.TestStarted(0))
        val result = SpeedTestResult(context, "ManualTest")
        val ipInfoProvider = IpInfoProvider(context)

        // Starting the lookup before the blocking config fetch lets the two overlap; its JSON
        // feeds both the server search and the IP fields below.
        val ipDeferred = scope.async(Dispatchers.IO) {
            ipInfoProvider.fetch()
        }

        val configJson: JSONObject? = ConfigFetcher().fetch(context)

        // The search suspends until the IP lookup finishes, because the location it passes on is
        // parsed from that JSON.
        val serverJsonDeferred: Deferred<JSONObject?> = scope.async(Dispatchers.IO) {
            val ipJson = ipDeferred.await()
            val location = ipInfoProvider.parseLocation(ipJson)
            ServerFinder().findBestServer(context, location, null)
        }

        // The callback overwrites this with each update, so after tracking stops it holds the
        // newest fix, or null if none arrived.
        var lastLocation: Location? = null
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                lastLocation = result.lastLocation
            }
        }

        val locationTracker = LocationTracker(context, updateIntervalMillis = 1000L, distanceMeters = 5f, callback = locationCallback)
        locationTracker.start()
        // The finally block stops location tracking even when a measurement throws.
        try {

        // A null connectionType makes this check false, so cell stats are skipped.
        if (result.connectionType?.contains("cell") == true) {
            CellStatsCollector().collect(context, object : CellStatsCollector.Callback {
                override fun onResult(statsJson: JSONObject) { result.cellStats = statsJson }
            })
            ConnectionSubFetcher().fetch(context, object : ConnectionSubFetcher.Callback {
                override fun onResult(subType: String?) { if (subType != null) result.connectionSub = subType }
            })
        }

        if (result.connectionType?.contains("wifi") == true) {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            if (sp.getBoolean("routerspeed", false)) {
                val routerResult = WifiInfoCollector().collectStats(context, scope, flow)
                // The router result is emitted from a separate coroutine, so runTest does not
                // suspend on this emit.
                scope.launch {
                    flow.emit(SpeedTestEvent.RouterSpeedResult(routerResult))
                }
                result.routerStats = routerResult
            }
        }

        // Fill in the IP details once the lookup has finished
        ipDeferred.invokeOnCompletion {
            // The handler runs only once the lookup has completed, so await returns its value
            // without waiting.
            val ipJson = runBlocking { ipDeferred.await() }
            result.isp = ipJson
            result.databaseId = ipInfoProvider.parseDatabaseId(ipJson)
            result.ip = ipInfoProvider.parseIp(ipJson)
            result.ipType = ipInfoProvider.parseIpType(ipJson)
        }

        // Prefer the looked-up server when it is ready or no configured one exists
        val serverJson = when {
            configJson == null -> serverJsonDeferred.await()
            serverJsonDeferred.isCompleted -> serverJsonDeferred.await()
            else -> configJson
        }

        // A missing or non-integer id is ignored and serverId stays unset.
        try {
            if (serverJson!!.has("id")) result.serverId = serverJson.getInt("id")
        } catch (_: Exception) {}

        // If the config is null and the search returns null, this throws and ends the test before
        // any measurement.
        val serverUrl = serverJson!!.getString("downloadUrl")
        val pingUrl = if (SettingsCache.isPingUrlOverride(context)) SettingsCache.getPingUrl(context) else serverUrl
        val pingTester = ProgressSampler()
        pingTester.emitProgress(pingUrl, 10, flow)
        result.ping = pingTester.ping
        result.jitter = pingTester.jitter

        val url = serverJson.getString("downloadUrl")
        val downloadSize = serverJson.getString("downloadSize")
        val downloadMonitor = NetSpeedMonitor()
        // The size string is appended directly to downloadUrl, with no separator, to form the
        // request URL.
        downloadMonitor.monitor(
            scope,
            "$url$downloadSize",
            10,
            60,
            flow
        )
        result.download = downloadMonitor.avgSpeed
        result.downloadHistogram = downloadMonitor.speeds
        result.downloadedData = downloadMonitor.totalBytes
        result.downloadStability = downloadMonitor.stability
        result.downloadDuration = downloadMonitor.elapsedMillis

        val uploadServerUrl = serverJson.getString("uploadUrl")
        // The upload does not start until the IP lookup has finished.
        ipDeferred.await()
        val uploadMonitor = TrafficSpeedMonitor()
        uploadMonitor.measure(
            scope,
            uploadServerUrl,
            10,
            60,
            flow
        )
        result.upload = uploadMonitor.averageSpeed
        result.uploadHistogram = uploadMonitor.speeds
        result.uploadedData = uploadMonitor.transferredBytes
        result.uploadStability = uploadMonitor.stability
        result.uploadDuration = uploadMonitor.elapsedMillis

        } finally {
            locationTracker.stop()
        }
        result.location = lastLocation

        // A null id from saveToDatabase throws here, so Finished is neither emitted nor the result
        // uploaded.
        val id = result.saveToDatabase(context)!!
        flow.emit(SpeedTestEvent.Finished(false, id))
        result.upload(context, id)
    }

    fun start(context: Context, scope: CoroutineScope): MutableSharedFlow<SpeedTestEvent> {
        this.scope = scope
        val handler = ExceptionLogger(CoroutineExceptionHandler.Key)
        // With replay 1, a collector that subscribes late still gets the newest event; with
        // DROP_OLDEST, emit never suspends, and a slow collector can miss earlier events.
        val flow = MutableSharedFlow<SpeedTestEvent>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        // Exceptions that reach this handler from runTest are printed rather than rethrown.
        scope.launch(Dispatchers.IO + handler) {
            runTest(context, flow)
        }
        return flow
    }

    /**
     * Passing the handler key to the base class registers this element as the context's
     * CoroutineExceptionHandler.
     */
    private class ExceptionLogger(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
