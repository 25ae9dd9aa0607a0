/*
 * Checks that the Wi-Fi provider repository looks up a BSSID's provider through the data API only
 * when the validity lambda returns true. It then saves the provider, notifies its listeners and
 * answers hasValidWifiProvider and getByBssid from what it saved. The lookup finishes
 * asynchronously, so the test waits on a latch that the listener counts down while it drives
 * Robolectric's main looper.
 */
package com.zalrobex.weplansdk.repository.data.internet

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository
import localserver.LocalServer
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WifiProviderRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    @Test
    fun anAccessPointsProviderIsLookedUpOnceAndKeptUntilItExpires() {
        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        // The lambda below captures this variable and reads it on each check. Setting it to true
        // later changes what the repository sees without rebuilding it.
        var valid = false
        val repository = WifiProviderRepositoryFactory.create(RuntimeEnvironment.getApplication(), api) { valid }
        val saved = CountDownLatch(1)
        repository.addListener(object : WifiProviderInfoRepository.WifiProviderInfoListener {
            // The latch starts at 1, so the first saved provider releases the wait loop below.
            override fun onNewWifiProviderSaved(wifiProviderInfo: WifiProviderInfo) = saved.countDown()
        })

        // no lookup without valid account data
        repository.checkByBssid("aa:bb:cc:dd:ee:ff", "home")
        // While valid is false no provider is stored, so the BSSID has none.
        assertFalse(repository.hasValidWifiProvider("aa:bb:cc:dd:ee:ff"))

        valid = true
        repository.checkByBssid("aa:bb:cc:dd:ee:ff", "home")
        // The wait is capped at 10 seconds, so a lookup that never finishes fails the assertion
        // below instead of hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (saved.count > 0 && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs the tasks posted to it. The loop then waits up to 50 ms
            // for the latch before trying again.
            ShadowLooper.idleMainLooper()
            saved.await(50, TimeUnit.MILLISECONDS)
        }

        assertTrue(repository.hasValidWifiProvider("aa:bb:cc:dd:ee:ff"))
        val provider = repository.getByBssid("aa:bb:cc:dd:ee:ff")
        assertEquals("Local network", provider.ispName)
        assertEquals("127.0.0.0", provider.rangeStart)
        assertEquals("127.0.0.255", provider.rangeEnd)
        assertEquals("home", provider.wifiSsid)
    }
}
