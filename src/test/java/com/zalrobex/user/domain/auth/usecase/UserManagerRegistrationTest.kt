package com.zalrobex.user.domain.auth.usecase

import android.app.Application
import android.os.Looper
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlSdkSimDataSource
import localserver.LocalServer
import localserver.WeplanUserRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerRegistrationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The user database is kept for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        UserDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LocalServer.start()
    }

    private fun register(clientSecret: String): List<String> {
        UserManager.init(app, LocalServer.url("/weplan/"), "local-client", clientSecret)
        val results = mutableListOf<String>()
        UserManager.registerAnonymousUser("app-user").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() { results.add("ok") }
            override fun onError(error: LoginApiError) { results.add(error.name) }
        }).inBackground()
        waitFor { results.isNotEmpty() }
        return results
    }

    @Test
    fun anonymousRegistrationLogsInAndStoresTheAccountRelationsAndSim() {
        assertEquals(listOf("ok"), register("local-secret"))

        val user = WeplanUserRoutes.users.values.last()
        val extraData = UserManager.getCurrentExtraData()
        assertTrue(extraData.isValid())
        assertEquals(user.accountId, extraData.weplanAccountId)
        assertEquals(user.deviceId, extraData.relationWeplanDeviceId)
        assertEquals(user.linePlans.first(), extraData.relationLinePlanId)
        assertEquals("app-user", user.identities.single().getString("userId"))
        assertEquals(app.packageName, user.identities.single().getString("appPackage"))
        assertNotNull(UserManager.peekToken())
        assertEquals(user.linePlans.first(), SqlSdkSimDataSource(app).getAll().single().relationLinePlanId)
    }

    @Test
    fun registrationWithWrongClientCredentialsReportsThemAndStoresNothing() {
        assertEquals(listOf(LoginApiError.INVALID_CREDENTIALS.name), register(""))
        assertFalse(UserManager.getCurrentExtraData().isValid())
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
