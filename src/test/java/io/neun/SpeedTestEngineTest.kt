package io.neun

import android.content.Context
import java.net.ConnectException
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import localserver.SpeedTestRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedTestEngineTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val events = MutableSharedFlow<SpeedTestEvent>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @After fun tearDown() {
        scope.cancel()
        LocalServer.stop()
    }

    /** The default server of the "Settings" preferences, as ServerFinder falls back to it. */
    private fun pointSettingsAtLocalServer(): org.json.JSONObject {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("dURL", LocalServer.url("/speedtest/files/"))
            .putString("dFilename", "2MB.bin")
            .putString("uURL", LocalServer.url("/speedtest/upload"))
            .commit()
        return ServerFinder().defaultServerConfig(context)
    }

    /** Runs block while moving the device clock on with real time, as the monitors stop on it. */
    private fun <T> withClock(block: suspend () -> T): T {
        val job = scope.async { block() }
        while (!job.isCompleted) {
            Thread.sleep(20)
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
        }
        return runBlocking { job.await() }
    }

    @Test fun pingDownloadAndUploadAreMeasuredFromRealTransfers() {
        LocalServer.start()
        val server = pointSettingsAtLocalServer()
        val uploadedBefore = SpeedTestRoutes.uploadedBytes.get()

        val ping = ProgressSampler()
        withClock { ping.emitProgress(server.getString("downloadUrl"), 5, events) }
        assertEquals(SpeedTestEvent.PingResult(ping.startValue!!, ping.endValue!!), events.replayCache.last())

        val download = NetSpeedMonitor()
        withClock { download.monitor(scope, server.getString("downloadUrl") + server.getString("downloadSize"), 1, 20, events) }
        val downloadResult = events.replayCache.last() as SpeedTestEvent.DownloadResult
        assertTrue(download.totalBytes >= 2L shl 20)
        assertTrue(downloadResult.speed > 0f)

        val upload = TrafficSpeedMonitor()
        withClock { upload.measure(scope, server.getString("uploadUrl"), 1, 20, events) }
        val uploadResult = events.replayCache.last() as SpeedTestEvent.UploadResult
        assertTrue(uploadResult.speed > 0f)
        // The server received at least the bytes the monitor counted as sent before it stopped.
        assertTrue(SpeedTestRoutes.uploadedBytes.get() - uploadedBefore >= uploadResult.transferredBytes - (2L shl 20))
        assertTrue(uploadResult.transferredBytes > 0)
    }

    @Test fun pingFailsWhenTheServerIsDown() {
        LocalServer.start()
        val server = pointSettingsAtLocalServer()
        LocalServer.stop()
        val failure = runCatching { withClock { ProgressSampler().emitProgress(server.getString("downloadUrl"), 5, events) } }
        assertTrue(failure.exceptionOrNull() is ConnectException)
    }
}
