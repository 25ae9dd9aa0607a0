/*
 * Robolectric test that ExternalSDKs.initializeAllSDKs starts the network-statistics SDK's service
 * and turns on the other SDK's data collection only as the stored general settings flags allow.
 * storeGeneralSettings writes the flags under "c" in the "gen" file and forgets the cached
 * settings, so the next initialization reads them. Recorded service starts are cleared before each
 * initialization, and startedServices then drains them into class names. After the test an empty
 * flag set is stored.
 */
package org.torvodor.sdks

import com.raltatia.sdk.domain.RaltatiaSdk
import com.zalrobex.weplansdk.service.TardisService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.support.JsonObjectToFile

@RunWith(RobolectricTestRunner::class)
class ExternalSDKsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** GeneralSettings keeps the settings it read; each test reads its own. */
    private fun storeGeneralSettings(flags: JSONObject) {
        JsonObjectToFile().writeJSONObjectToFile(app, "gen", JSONObject().put("c", flags))
        GeneralSettingsCache.forget()
    }

    private fun startedServices(): List<String> =
        generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()

    @After fun forgetSettings() = storeGeneralSettings(JSONObject())

    @Test fun eachSdkStartsOnlyWhileItsGeneralSettingsFlagIsOn() {
        storeGeneralSettings(JSONObject().put("weplan2", true).put("raltatia", true).put("x-mode", false).put("measurementsys", false))
        // The network-statistics SDK also needs its Settings switch on.
        app.getSharedPreferences("weplan", 0).edit().putBoolean("active", true).commit()
        // The network-statistics SDK binds to its service, which runs here.
        val tardis = org.robolectric.Robolectric.buildService(TardisService::class.java).create().get()
        // Registering the binder lets a bindService call to TardisService reach the service built
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, TardisService::class.java), tardis.onBind(android.content.Intent()))
        shadowOf(app).clearStartedServices()
        ExternalSDKs().initializeAllSDKs(app, true)
        assertTrue(startedServices().contains(TardisService::class.java.name))
        assertTrue(RaltatiaSdk.dataCollectionEnabled(app))

        storeGeneralSettings(JSONObject().put("weplan2", false).put("raltatia", true).put("x-mode", false).put("measurementsys", false))
        shadowOf(app).clearStartedServices()
        ExternalSDKs().initializeAllSDKs(app, false)
        // With weplan2 off, the second initialization must record no start of the service.
        assertTrue(!startedServices().contains(TardisService::class.java.name))
    }
}
