/*
 * Runs the location SDK from start to end against the local server. Setup points every back end at
 * the server, creates the startup provider so that WorkManager exists, and gives EntityFinder this
 * test's application. initialize writes settings with x-mode on and clears the settings cache so
 * they are read anew. It then waits for the status callback through awaitWithMainLooper, which
 * keeps Robolectric's paused main looper running while the SDK works on IO threads. The tests
 * check the settings fetch and the work schedule, a consent round trip for a GDPR location, and a
 * tracked event that is sent and then deleted.
 */
package io.vallelin.locs.initialize

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.startup.InitializationProvider
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import localserver.LocalServer
import localserver.ValleLinRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.solvolor.sclibrary.MainActivityStart
import org.torvodor.sdks.ExternalSDKs
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.support.JsonObjectToFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValleLinSdkTest {

    private lateinit var context: Application

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        MainActivityStart.pointBackEndsAtLocalServer(context)
        // As at process start, the manifest's startup provider starts WorkManager (Robolectric runs no provider itself).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The SDK's parts are process-wide: they take this test's application and settings.
        EntityFinder.init(context)
    }

    /** GeneralSettings keeps the settings it read: later tests read their own. */
    @After
    fun forgetGeneralSettings() =
        GeneralSettingsCache.forget()

    /** Runs block off the main thread while the main looper keeps turning. */
    private fun <T> awaitWithMainLooper(block: suspend () -> T): T {
        // The block runs on an IO thread so that the calling thread stays free to run the main
        // looper; blocking network calls inside the block cannot stall that looper.
        val deferred = GlobalScope.async(Dispatchers.IO) { block() }
        // Thirty seconds bound the wait, so an SDK that never answers fails the test instead of
        // hanging the run.
        val end = System.currentTimeMillis() + 30_000
        while (!deferred.isCompleted && System.currentTimeMillis() < end) {
            // Whatever the SDK posts to the main thread runs only when the paused looper is idled;
            // without this loop the block could wait forever on such work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If the deadline passed, cancel makes the await below throw a CancellationException
        // instead of waiting. If the block already finished, cancel does nothing and await returns
        // its value or rethrows its failure.
        deferred.cancel()
        return runBlocking { deferred.await() }
    }

    /**
     * The program starts the SDK through ExternalSDKs while GeneralSettings' x-mode flag is on; the
     * SDK's status callback reports how initialization ended.
     */
    private fun initialize(): AndroidValleLinResult {
        // The settings go under the file name gen, with x-mode on and the weplan2, raltatia and
        // measurementsys flags off, so that initializeAllSDKs starts this SDK under those
        // settings.
        JsonObjectToFile().writeJSONObjectToFile(context, "gen", org.json.JSONObject().put("c", org.json.JSONObject()
            .put("weplan2", false).put("raltatia", false).put("x-mode", true).put("measurementsys", false)))
        // The cache may still hold settings read earlier; clearing it makes the next read take the
        // file just written.
        forgetGeneralSettings()
        val ended = CompletableDeferred<AndroidValleLinResult>()
        // A missing-location-permission status does not end the wait. The first other status
        // completes the deferred, and any later complete call is ignored.
        val callback = AndroidValleLinStatusCallback { if (it.status != AndroidValleLinStatus.LOCATION_PERMISSION_MISSING) ended.complete(it) }
        AndroidValleLin.addAndroidValleLinStatusCallback(callback)
        try {
            ExternalSDKs().initializeAllSDKs(context, false)
            return awaitWithMainLooper { ended.await() }
        } finally {
            // Removing the callback in finally means it cannot fire into later tests, even when
            // the wait throws.
            AndroidValleLin.removeAndroidValleLinStatusCallback(callback)
        }
    }

    @Test
    fun initializeFetchesSettingsAndSchedulesWork() {
        // LocalServer.received keeps requests from earlier tests, so only the requests after this
        // count are checked.
        val before = LocalServer.received.size

        val result = initialize()

        assertNull(result.throwable)
        assertEquals(AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL, result.status)
        assertTrue(AndroidValleLin.isEnabled(context))
        // The settings request must carry the local configuration's key in its x-api-key header.
        assertTrue(LocalServer.received.drop(before).any { it.path == "/vallelin/sdk/settings" && it.headers["x-api-key"] == "local-server-key" })
        // The status is also read through the coroutine API, so the stored state must agree with
        // what the callback reported.
        val status = awaitWithMainLooper { AndroidValleLin.Coroutines.getInitializationStatus(context) }
        assertEquals(GetInitializationStatus.Status.INITIALIZED, status.status)
    }

    @Test
    fun consentIsReadAndSubmitted() {
        // The fine-location grant and a fresh GPS fix in Berlin give the SDK a location from which
        // to find the jurisdiction.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val berlin = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.40; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, berlin)

        val jurisdiction = awaitWithMainLooper { AndroidValleLin.Coroutines.getCurrentJurisdictionInfo(context) }
        assertEquals("GDPR", jurisdiction.currentJurisdictionInfoMetadata?.jurisdiction)
        val shown = awaitWithMainLooper { AndroidValleLin.Coroutines.getRecommendedUiInfo(context) }
            .recommendedUiJurisdictionList!!.single().uiMetadataList
        // Exactly one UI item may have an id ending in 1, and its text for the App view must be
        // Decline.
        assertEquals("Decline", shown.single { it.uiMetadataId!! % 10 == 1 }.viewText("App"))
        assertEquals(true, awaitWithMainLooper { AndroidValleLin.Coroutines.needsUserConsent(context, shown) }.needsConsentResult)

        val submitted = awaitWithMainLooper { AndroidValleLin.Coroutines.submitConsent(context, shown, ConsentType.CONSENTED) }

        assertNull(submitted.throwable)
        val statuses = awaitWithMainLooper { AndroidValleLin.Coroutines.getUserConsentStatuses(context) }.consentMetadataList!!
        assertEquals(ConsentType.CONSENTED, statuses.single { it.jurisdiction == "GDPR" }.consentType)
        // Once consent is submitted, the same UI items no longer need consent.
        assertFalse(awaitWithMainLooper { AndroidValleLin.Coroutines.needsUserConsent(context, shown) }.needsConsentResult!!)
        val sent = LocalServer.received.count { it.path == "/vallelin/consent/submit" }
        // A second, identical submission must not reach the submit route; the request count stays
        // as it was.
        awaitWithMainLooper { AndroidValleLin.Coroutines.submitConsent(context, shown, ConsentType.CONSENTED) }
        assertEquals(sent, LocalServer.received.count { it.path == "/vallelin/consent/submit" })
    }

    @Test
    fun trackedEventIsStoredThenSent() {
        // Event records also build up across tests, so only records after this count are
        // considered.
        val before = ValleLinRoutes.records("events").size
        initialize()
        val dao = EntityFinder.getEventServiceOrNull()!!.trackingDatabase.simpleEventDao()

        // The in-memory tracker stores an event when it starts; the constraint work sends it.
        val sent = awaitWithMainLooper {
            var received = ValleLinRoutes.records("events").drop(before)
            // Each doWork call runs the constraint work once. The loop repeats until the events
            // route has the IN_MEMORY event, and awaitWithMainLooper's 30 seconds bound it.
            while (received.none { it.get("name").asString == "IN_MEMORY" }) {
                ConstraintWorkCoordinator.doWork(context)
                delay(20)
                received = ValleLinRoutes.records("events").drop(before)
            }
            received.first { it.get("name").asString == "IN_MEMORY" }
        }

        // The id the back end received is the local row's id, so it must be positive and can be
        // used to look up the row.
        val id = sent.get("id").asLong
        assertTrue(id > 0)
        // The run that sent it, maybe the one initialize started, deletes it right after the back end took it.
        assertNull(awaitWithMainLooper { withTimeoutOrNull(10_000) { while (dao.getById(id) != null) delay(20) }; dao.getById(id) })
    }
}
