/*
 * Checks where UserManager sends a SIM record, depending on the active network's transport. The
 * test registers an anonymous user with the local server and then marks the active network as
 * Wi-Fi. It expects the record in the "local-client-simHistory" stream and none on the user. It
 * then switches to cellular and expects the record on the user, with the stream unchanged. Each
 * test starts from reset SDK singletons and a started local server.
 */
package com.zalrobex.user.domain.api.caller.amazon

import com.zalrobex.weplansdk.WeplanSdkProcess
import com.zalrobex.weplansdk.WeplanSdkProcess.waitFor

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import localserver.LocalServer
import localserver.WeplanFirehoseRoutes
import localserver.WeplanUserRoutes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirehoseSimRecordTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        WeplanSdkProcess.forgetSingletons()
        LocalServer.start()
    }

    /** On Wi-Fi the SIM record goes to the client's Firehose stream, signed with the Amazon keys; else to the API. */
    @Test
    fun onWifiTheSimRecordGoesThroughFirehose() {
        // The URL, client id and secret are the ones the local server's routes accept.
        UserManager.init(app, LocalServer.url("/weplan/"), "local-client", "local-secret")
        val registered = mutableListOf<Boolean>()
        UserManager.registerAnonymousUser("app-user").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() { registered.add(true) }
            override fun onError(error: LoginApiError) { registered.add(false) }
        }).inBackground()
        // waitFor idles the main looper until the callback has fired, and fails after 30 seconds.
        waitFor { registered.isNotEmpty() }
        // The last user the server registered is the one just created.
        val user = WeplanUserRoutes.users.values.last()

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Only the transport type is set; the route the record takes depends on it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val sent = mutableListOf<Boolean>()
        UserManager.sendSimRecord({ sent.add(it) })
        waitFor { sent.isNotEmpty() }

        assertEquals(listOf(true), sent)
        // The stream name is the client id followed by "-simHistory"; single fails unless exactly
        // one record arrived.
        val record = JSONObject(WeplanFirehoseRoutes.streams["local-client-simHistory"]!!.single())
        // The record carries the server's device id for this user as "rwdId".
        assertEquals(user.deviceId, record.getJSONObject("events").getInt("rwdId"))
        assertTrue(record.getBoolean("firehose"))
        assertTrue(user.simRecords.isEmpty())

        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) })
        UserManager.sendSimRecord({ sent.add(it) })
        // On cellular the record goes to the user's API route, so the Firehose stream keeps its
        // single entry.
        waitFor { sent.size == 2 }
        assertEquals(1, user.simRecords.size)
        assertEquals(1, WeplanFirehoseRoutes.streams["local-client-simHistory"]!!.size)
    }

}
