package org.torvodor.speedanalytics.lu

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import io.neun.BauCountriesDao2
import io.neun.BauSettings
import io.neun.DatabaseProvider
import io.neun.Initializer
import io.neun.StorageAccessor
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import localserver.AnalyticsRoutes
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName
import org.torvodor.speedanalytics.lu.worker.DataUploadWorker
import org.torvodor.speedanalytics.lu.worker.LoginWorker

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsSdkTest {

    private val context = RuntimeEnvironment.getApplication()
    private val background = Executors.newSingleThreadExecutor()

    /** Runs on a background thread (Room refuses the main thread) while the main looper is pumped. */
    /** GeneralSettings keeps the settings it read: later tests read their own. */
    @org.junit.After fun forgetGeneralSettings() =
        org.torvodor.settings.GeneralSettingsCache.forget()

    private fun <T> off(block: () -> T): T {
        val future = background.submit(Callable { block() })
        while (!future.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return future.get()
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!off(check) && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(off(check))
    }

    private fun events() = DatabaseProvider(context).database().eventDao().getRecentEvents(-1)
    private fun locations() = DatabaseProvider(context).database().locationDao().getRecentLocations(-1)

    private fun params(): WorkerParameters {
        val executor = Executors.newSingleThreadExecutor()
        return WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
        )
    }

    private fun location(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = -74.0; accuracy = 5f; time = System.currentTimeMillis()
    }

    @Test
    fun setupStoresEventsConsentDrivesLocationsAndWorkersUploadAfterLogin() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        org.solvolor.sclibrary.MainActivityStart.pointBackEndsAtLocalServer(context)
        // The manifest's startup provider starts WorkManager and the process lifecycle.
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.7))

        // Consent and user id given before setup are kept until setup, then the session start is
        // stored with them and the login worker is scheduled.
        ClientInterface.enableLocationCollection()
        ClientInterface.identify("user-7")
        // The program starts the SDK from ExternalSDKs while its GeneralSettings flag is on.
        org.torvodor.support.JsonObjectToFile().writeJSONObjectToFile(context, "gen", org.json.JSONObject("{\"c\":{\"measurementsys\":true,\"raltatia\":false,\"x-mode\":false}}"))
        org.torvodor.settings.GeneralSettingsCache.forget()
        org.torvodor.sdks.ExternalSDKs().initializeAllSDKs(context, true)
        waitFor { Initializer.isInitialized() && events().any { it.name == EventName.SESSION_STARTED } }
        val session = off { events() }.first { it.name == EventName.SESSION_STARTED }
        assertEquals("granted" to "user-7", session.currentLocationConsent to session.puid)
        assertEquals(1, androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("LoginWorker").get().size)

        // Consent at setup collected the location; withdrawing consent is stored as an event and stops location collection.
        ClientInterface.disableLocationCollection()
        waitFor { events().any { it.eventEntityMetadata?.subName == GenericEventSubName.CONSENT_CHANGED.normalizedName } }
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.8))
        assertEquals(listOf(40.7), off { locations() }.map { it.latitude })
        // Giving it again collects and stores the new location.
        ClientInterface.enableLocationCollection()
        waitFor { locations().size == 2 }
        assertEquals(40.8, off { locations() }.last().latitude, 0.0)

        // An activity shown and left: the process lifecycle stores app-displayed, then the background event.
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup()
        waitFor { events().any { it.name == EventName.APP_DISPLAYED } }
        assertTrue(io.neun.AppLifecycleObserver.lastForegroundTimestamp() > 0)
        activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        waitFor { events().any { it.eventEntityMetadata?.subName == GenericEventSubName.BACKGROUND_EVENT.normalizedName } }
        assertEquals(0L, io.neun.AppLifecycleObserver.lastForegroundTimestamp())

        // Without a login there is no token: the upload waits.
        assertTrue(off { DataUploadWorker(context, params()).doWork() } is ListenableWorker.Result.Retry)
        assertTrue(off { LoginWorker(context, params()).doWork() } is ListenableWorker.Result.Success)
        // The upload sends everything stored, in batches of the size that the login's config set.
        val stored = off { events() }.size
        assertTrue(off { DataUploadWorker(context, params()).doWork() } is ListenableWorker.Result.Success)
        val sent = AnalyticsRoutes.batches.joinToString()
        assertTrue(sent, sent.contains("\"name\":\"sessionStarted\"") && sent.contains("\"name\":\"appDisplayed\"") &&
            sent.contains("enterBackground") && sent.contains("\"subName\":\"consentChanged\""))
        assertEquals(stored, Regex("\"timestamp\"").findAll(sent).count())
        assertEquals((stored + AnalyticsRoutes.BATCH_SIZE - 1) / AnalyticsRoutes.BATCH_SIZE, AnalyticsRoutes.batches.size)
        assertEquals(0, off { events() }.size)

        // In a time zone outside the country list, with other countries allowed, showing the app stores the daily bau event.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        BauCountriesDao2(StorageAccessor(context)).enableOnInvalidCountry = true
        BauSettings(StorageAccessor(context)).setLastSentTime(0)
        org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup()
        waitFor { events().any { it.name == EventName.APP_DISPLAYED } }
        assertTrue(off { events() }.any { it.name == EventName.BAU_EVENT })
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
    }
}
