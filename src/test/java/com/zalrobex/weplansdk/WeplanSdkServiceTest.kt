package com.zalrobex.weplansdk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.zalrobex.weplansdk.init.WeplanSdkCallback
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
}
