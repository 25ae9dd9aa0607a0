package org.torvodor.settings

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import localserver.LocalServer
import localserver.SettingsRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.torvodor.speedspotapi.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GeneralSettingsRefreshTest {

    /** The app on Wi-Fi, with its API_URL resource pointing at the local server. */
    private fun appAtLocalServer(): Context {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        @Suppress("DEPRECATION")
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.API_URL) LocalServer.url() else app.resources.getString(id)
        }
        return object : ContextWrapper(app) {
            override fun getResources(): Resources = resources
        }
    }

    private fun refresh(context: Context) {
        val done = CountDownLatch(1)
        GetGeneralSettings().checkIfUpdateNecessaryAndDo(context, null, null) { done.countDown() }
        assertTrue(done.await(20, TimeUnit.SECONDS))
    }

    @After fun stop() = LocalServer.stop()

    @Test fun refreshStoresTheServedSettingsAndKeepsThemWhileUnchanged() {
        LocalServer.start()
        SettingsRoutes.settings["gen"] = """{"ads":false,"maintenance":true}"""
        val context = appAtLocalServer()

        refresh(context)
        assertEquals(SettingsRoutes.hash("""{"ads":false,"maintenance":true}"""), GeneralSettings.hash(context))
        assertEquals(true, GeneralSettings.maintenance(context))
        assertEquals(false, GeneralSettings.adsActive(context))

        // The next check is throttled until its delay has passed; then the stored hash makes the
        // server answer "404" and the settings stay.
        context.getSharedPreferences("GeneralSettings", 0).edit().putLong("LastChecked", 0).apply()
        refresh(context)
        val request = LocalServer.received.last { it.path == "/configuration" }.text
        assertTrue(request.contains(GeneralSettings.hash(context)))
        assertEquals(true, GeneralSettings.maintenance(context))
    }
}
