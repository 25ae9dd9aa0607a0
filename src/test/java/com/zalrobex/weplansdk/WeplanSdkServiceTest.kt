package com.zalrobex.weplansdk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.zalrobex.weplansdk.extension.ServiceManagerSingleton
import com.zalrobex.weplansdk.init.WeplanSdkCallback
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.service.TardisService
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeplanSdkServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The SDK keeps its service manager and database for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        listOf(ServiceManagerSingleton::class.java to "serviceManager", SdkDatabaseHelper::class.java to "instance").forEach {
            it.first.getDeclaredField(it.second).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun enableStartsAndInitsTheServiceAndDisableStopsIt() {
        val events = mutableListOf<String>()
        WeplanSdk.withContext(app).listeningEvents(object : WeplanSdkCallback {
            override fun onSdkInit() { events.add("init") }
            override fun onSdkError(error: WeplanSdkException) { events.add("error $error") }
        })

        // The service runs here; it takes the start intent and answers the INIT sent on binding.
        val service = Robolectric.buildService(TardisService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))

        app.enableWeplanSdk("client", "secret")
        val started = shadowOf(app).nextStartedService
        assertEquals(TardisService::class.java.name, started.component?.className)
        assertTrue(WeplanSdk.isEnabled(app))
        service.onStartCommand(started, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("init"), events)

        app.disableWeplanSdk()
        assertFalse(WeplanSdk.isEnabled(app))
        assertEquals(TardisService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun enablingWithoutCredentialsReportsAnInitError() {
        val errors = mutableListOf<WeplanSdkException>()
        WeplanSdk.withContext(app).listeningEvents(object : WeplanSdkCallback {
            override fun onSdkInit() {}
            override fun onSdkError(error: WeplanSdkException) { errors.add(error) }
        })
        val service = Robolectric.buildService(TardisService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))

        app.enableWeplanSdk("", "")
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<WeplanSdkException>(WeplanSdkException.InvalidApiCredential), errors)
    }

    @Test
    fun restartJobStartsTheEnabledSdkAgainWithTheStoredCredentials() {
        val service = Robolectric.buildService(TardisService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))
        app.enableWeplanSdk("client", "secret")
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        shadowOf(app).clearStartedServices()
        waitFor { SdkConfigRepositoryFactory.create(app).getConfig() != null }

        // A later process knows only what weplan_sdk.db holds.
        WeplanSdk.withClientId("other").withClientSecret("other")
        Robolectric.buildService(RestartSdkJobService::class.java).create().get().onStartJob(null)
        var restarted: Intent? = null
        waitFor { restarted = shadowOf(app).nextStartedService; restarted != null }
        assertEquals("client", restarted?.getStringExtra("clientId"))
        assertEquals("secret", restarted?.getStringExtra("clientSecret"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
