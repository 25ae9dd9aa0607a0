/*
 * Runs TardisService end to end against the local server. With the SDK's preference switch on,
 * initializing the external SDKs starts the service. The service registers a user, fetches remote
 * settings and activates the battery and scan Wi-Fi detectors. Battery broadcasts and a Wi-Fi scan
 * become stored records. The test ages those records in the database and fires every scheduled
 * alarm, so the sync uploads them. Turning the switch off and calling initSdk then stops the
 * service. Each step waits on the previous one, because the later conditions depend on the user,
 * settings and listeners being in place.
 */
package com.zalrobex.weplansdk.service

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Looper
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.weplansdk.domain.controller.event.trigger.EventTriggerProviderSingleton
import com.zalrobex.weplansdk.domain.controller.kpi.KpiControllerProviderSingleton
import com.zalrobex.weplansdk.extension.ServiceManagerSingleton
import com.zalrobex.weplansdk.repository.RepositoryInjectorSingleton
import com.zalrobex.weplansdk.repository.alarm.AlarmProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.EventDetectorProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.usecase.UsecaseInjectorSingleton
import io.neun.SdkInitializer
import localserver.WeplanRoutes
import localserver.WeplanUserRoutes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.torvodor.sdks.ExternalSDKs
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.support.JsonObjectToFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeplanTardisTest {
    /**
     * A getter, so each access returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The SDK keeps its singletons for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        WeplanSdkProcess.withLocalServer()
        // Writes the general settings file "gen" with c.weplan2 set to true, then clears
        // GeneralSettingsCache.
        JsonObjectToFile().writeJSONObjectToFile(app, "gen", JSONObject().put("c", JSONObject().put("weplan2", true)))
        GeneralSettingsCache.forget()
    }

    @Test
    fun enabledByTheProgramTheServiceTurnsABatteryChangeAndAWifiScanIntoUploadedKpisUntilDisabled() {
        val service = Robolectric.buildService(TardisService::class.java).create().get()
        // Robolectric's bindService for this component then hands out the binder of the service
        // already created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))
        // Counts the users before the test, so the wait below can detect a new registration.
        val users = WeplanUserRoutes.users.size

        // The user has turned the SDK's settings switch on.
        app.getSharedPreferences("weplan", 0).edit().putBoolean("active", true).commit()
        ExternalSDKs().initializeAllSDKs(app, false)
        // Takes the start intent that initializeAllSDKs issued and delivers it to the service with
        // startId 1.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)

        // Tardis registers the SDK user on power-on, which fetches the remote settings with the opt-in,
        // and turns every KPI on: the battery KPI listens.
        val batteryDetector = app.getEventDetectorProvider().batteryEventDetector
        // Polls until three things hold: a new user exists on the server, the battery detector is
        // active and the opt-in is valid.
        WeplanSdkProcess.waitFor { WeplanUserRoutes.users.size > users && batteryDetector.isActive() && UserManager.getCurrentExtraData().isValidOptIn() }
        assertEquals("local-client", WeplanUserRoutes.users.values.last().clientId)
        // The remote settings make the local server the SDK's ping target.
        WeplanSdkProcess.waitFor { app.getRepositoryInjector().pingAcquisitionRepository.getSettings().urlList == listOf("127.0.0.1") }

        // Battery changes and a Wi-Fi scan become stored records, which a later hourly alarm's sync posts to the server.
        val repository = app.getRepositoryInjector().batteryStatusRepository
        val scans = app.getRepositoryInjector().scanWifiSnapshotRepository
        // The main looper is idled between the two broadcasts so that 80 and 75 are seen as
        // separate changes; they become batteryStart and batteryEnd.
        app.sendStickyBroadcast(battery(80))
        shadowOf(Looper.getMainLooper()).idle()
        app.sendStickyBroadcast(battery(75))
        // The scan broadcast is sent only after the "ScanWifiKpi" listener is registered, so the
        // scan is not missed.
        WeplanSdkProcess.waitFor { app.getEventDetectorProvider().scanWifiEventDetector.getListenersName().contains("ScanWifiKpi") }
        // Two results at -60 and -50 dBm, with BSSIDs ending in ":60" and ":50".
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(-60, -50).map { level ->
            ScanResult().apply { SSID = "net$level"; BSSID = "00:11:22:33:44:${-level}"; this.level = level; frequency = 2437; capabilities = "[WPA2]" } })
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        WeplanSdkProcess.waitFor { repository.isDataAvailableToSend() && scans.isDataAvailableToSend() }
        // Seven hours pass: the records are old enough for the sync policy on any connection.
        val database = SdkDatabaseHelper.getInstance(app).writableDatabase
        // 7 * 3600_000 = 25_200_000 ms, or seven hours.
        database.execSQL("UPDATE battery_status SET timestamp = timestamp - ?", arrayOf(7 * 3600_000L))
        // A scan's date is the one in its stored JSON.
        database.execSQL("UPDATE scan_wifi_snapshot SET timestamp = timestamp - ?1, snapshot = " +
            "replace(snapshot, '\"timestamp\":' || timestamp, '\"timestamp\":' || (timestamp - ?1))", arrayOf(7 * 3600_000L))
        // Old uploads are removed, so a non-null entry below can only come from this sync.
        WeplanRoutes.kpis.remove("battery")
        WeplanRoutes.kpis.remove("scanwifi")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Every scheduled alarm fires at once, whatever its trigger time.
        alarms.scheduledAlarms.forEach { alarms.fireAlarm(it) }
        WeplanSdkProcess.waitFor { WeplanRoutes.kpis["battery"] != null && !repository.isDataAvailableToSend() }
        WeplanSdkProcess.waitFor { WeplanRoutes.kpis["scanwifi"] != null && !scans.isDataAvailableToSend() }
        // The strongest network is listed first.
        assertEquals(listOf(-50, -60), WeplanRoutes.kpis["scanwifi"]!!.single().getJSONArray("wifiScanList")
            .let { list -> (0 until list.length()).map { list.getJSONObject(it).getInt("rssi") } })
        val sent = WeplanRoutes.kpis["battery"]!!.single()
        // The upload carries the line plan id of the user registered above.
        assertEquals(UserManager.getCurrentExtraData().relationLinePlanId, sent.getInt("idRelationLinePlan"))
        assertEquals(80, sent.getInt("batteryStart"))
        assertEquals(75, sent.getInt("batteryEnd"))

        // The settings switch turns the SDK off.
        app.getSharedPreferences("weplan", 0).edit().putBoolean("active", false).commit()
        // initSdk reads the switch, which is now off, and stops the service; the next assertion
        // checks that stop request.
        SdkInitializer().initSdk(Robolectric.buildActivity(Activity::class.java).get(), false)
        assertEquals(TardisService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        // onDestroy is called directly. After it, the battery detector must be inactive.
        service.onDestroy()
        assertFalse(batteryDetector.isActive())
        WeplanSdkProcess.settle()
    }

    /**
     * A scale of 100 makes the level a percentage; the status is discharging.
     */
    private fun battery(level: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
}
