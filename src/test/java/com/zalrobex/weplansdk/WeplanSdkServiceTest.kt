/*
 * Tests enabling, disabling and restarting the SDK through TardisService, which the test runs
 * itself instead of the system. Each test builds the service and registers its binder for
 * bindService, so binding reaches this instance. It enables the SDK and hands the recorded start
 * intent to onStartCommand by hand; the SDK callbacks arrive once the main looper idles. Before
 * each test the singletons are reset and the back end is pointed at the local server. After each
 * test every built service is destroyed, and settle waits for background work, main-thread posts
 * and server requests to go quiet.
 */
package com.zalrobex.weplansdk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.weplansdk.domain.controller.event.trigger.EventTriggerProviderSingleton
import com.zalrobex.weplansdk.domain.controller.kpi.KpiControllerProviderSingleton
import com.zalrobex.weplansdk.extension.ServiceManagerSingleton
import com.zalrobex.weplansdk.repository.RepositoryInjectorSingleton
import com.zalrobex.weplansdk.repository.alarm.AlarmProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.EventDetectorProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton
import com.zalrobex.weplansdk.repository.usecase.UsecaseInjectorSingleton
import com.zalrobex.weplansdk.init.WeplanSdkCallback
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeplanSdkServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every service a test builds is kept here, so endProcess can destroy all of them.
     */
    private val services = mutableListOf<TardisService>()

    /** The system destroys the service with the process; so its engine stops. */
    @After
    fun endProcess() {
        services.forEach { it.onDestroy() }
        // settle returns after 300 ms without activity, or after 10 seconds at most.
        WeplanSdkProcess.settle()
    }

    /** The SDK keeps its service manager and database for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        WeplanSdkProcess.withLocalServer()
    }

    @Test
    fun enableStartsAndInitsTheServiceAndDisableStopsIt() {
        val events = mutableListOf<String>()
        WeplanSdk.withContext(app).listeningEvents(object : WeplanSdkCallback {
            override fun onSdkInit() { events.add("init") }
            override fun onSdkError(error: WeplanSdkException) { events.add("error $error") }
        })

        // The service runs here; it takes the start intent and answers the INIT sent on binding.
        val service = Robolectric.buildService(TardisService::class.java).create().get().also { services.add(it) }
        // Binding to this component returns the built service's own binder, so the INIT sent on
        // binding reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))

        app.enableWeplanSdk("client", "secret")
        // Enabling only records a start of the service; the intent is delivered below by hand.
        val started = shadowOf(app).nextStartedService
        assertEquals(TardisService::class.java.name, started.component?.className)
        assertTrue(WeplanSdk.isEnabled(app))
        // Handing over the intent and idling the looper lets init complete and the callback fire.
        service.onStartCommand(started, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("init"), events)

        app.disableWeplanSdk()
        assertFalse(WeplanSdk.isEnabled(app))
        // Disabling records a stop request for the same service.
        assertEquals(TardisService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun enablingWithoutCredentialsReportsAnInitError() {
        val errors = mutableListOf<WeplanSdkException>()
        WeplanSdk.withContext(app).listeningEvents(object : WeplanSdkCallback {
            override fun onSdkInit() {}
            override fun onSdkError(error: WeplanSdkException) { errors.add(error) }
        })
        val service = Robolectric.buildService(TardisService::class.java).create().get().also { services.add(it) }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))

        // With empty credentials the start ends in an InvalidApiCredential error instead of init.
        app.enableWeplanSdk("", "")
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<WeplanSdkException>(WeplanSdkException.InvalidApiCredential), errors)
    }

    @Test
    fun restartJobStartsTheEnabledSdkAgainWithTheStoredCredentials() {
        val service = Robolectric.buildService(TardisService::class.java).create().get().also { services.add(it) }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent()))
        app.enableWeplanSdk("client", "secret")
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        // Clears the starts recorded so far, so only starts made after this point are searched
        // below.
        shadowOf(app).clearStartedServices()
        // A stored config shows that the first start has completed and its credentials were
        // persisted.
        WeplanSdkProcess.waitFor { SdkConfigRepositoryFactory.create(app).getConfig() != null }

        // A later process knows only what weplan_sdk.db holds.
        WeplanSdk.withClientId("other").withClientSecret("other")
        Robolectric.buildService(RestartSdkJobService::class.java).create().get().onStartJob(null)
        // The running engine may raise the service too; the job's start carries the credentials.
        var restarted: Intent? = null
        // Drains the recorded starts and keeps the first one that carries a clientId extra,
        // skipping starts raised by the running engine.
        WeplanSdkProcess.waitFor { restarted = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("clientId") }; restarted != null }
        assertEquals("client", restarted?.getStringExtra("clientId"))
        assertEquals("secret", restarted?.getStringExtra("clientSecret"))
    }
}
