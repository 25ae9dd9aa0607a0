/*
 * Checks how ServerFinder picks a server when the API setting points at the local server. For a
 * location in Osaka it returns the listed server with id 3. Once the server is stopped, it returns
 * an object that holds only the default download URL and no id. Both settings are committed before
 * findBestServer reads them.
 */
package io.neun

import android.content.Context
import android.location.Location
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerFinderTest {
    private val context = RuntimeEnvironment.getApplication()

    @After fun tearDown() = LocalServer.stop()

    @Test fun picksTheNearestServerOfTheListElseTheDefaultServer() = runBlocking {
        LocalServer.start()
        val defaultServer = LocalServer.url("/speedtest/files/")
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("apiURL", LocalServer.url()).putString("dURL", defaultServer).commit()
        val osaka = Location("test").apply { latitude = 34.69; longitude = 135.5 }

        assertEquals(3, ServerFinder().findBestServer(context, osaka, null).getInt("id"))

        // Stopping the server makes the list request fail, which is the case that leads to the
        // default.
        LocalServer.stop()
        val fallback = ServerFinder().findBestServer(context, osaka, null)
        assertEquals(defaultServer, fallback.getString("downloadUrl"))
        assertEquals(false, fallback.has("id"))
    }
}
