/*
 * Exercises UserManager's anonymous registration, SIM sync, user-info sync and user-database
 * upgrade against the local server. The register helper initialises UserManager with a given
 * client secret and starts registration in the background. It waits for the callback and returns
 * "ok" or the error's name. The tests then compare what the server recorded for the user with what
 * the SDK stored locally, and with what the sync policies' canSync reports. Before each test the
 * SDK singletons are reset and the local server started, so no state passes from one application
 * to the next.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.weplansdk.WeplanSdkProcess
import com.zalrobex.weplansdk.WeplanSdkProcess.waitFor

import android.Manifest
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlSdkSimDataSource
import com.zalrobex.user.repository.user.info.UserInfoRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.policy.sync.NewSimSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.UnregisteredUserSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.UserInfoSyncPolicy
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
import org.robolectric.shadows.ShadowSubscriptionManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerRegistrationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The user database is kept for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        WeplanSdkProcess.forgetSingletons()
        LocalServer.start()
    }

    /**
     * The local server accepts "local-secret"; an empty secret leads to INVALID_CREDENTIALS, as
     * the second test shows.
     */
    private fun register(clientSecret: String): List<String> {
        UserManager.init(app, LocalServer.url("/weplan/"), "local-client", clientSecret)
        val results = mutableListOf<String>()
        UserManager.registerAnonymousUser("app-user").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() { results.add("ok") }
            override fun onError(error: LoginApiError) { results.add(error.name) }
        }).inBackground()
        // results gets exactly one entry once either callback fires, which ends the wait.
        waitFor { results.isNotEmpty() }
        return results
    }

    @Test
    fun anonymousRegistrationLogsInAndStoresTheAccountRelationsAndSim() {
        assertEquals(listOf("ok"), register("local-secret"))

        val user = WeplanUserRoutes.users.values.last()
        val extraData = UserManager.getCurrentExtraData()
        // Valid extra data means the login stored the account, device and line-plan ids that the
        // server created.
        assertTrue(extraData.isValid())
        assertEquals(user.accountId, extraData.weplanAccountId)
        assertEquals(user.deviceId, extraData.relationWeplanDeviceId)
        assertEquals(user.linePlans.first(), extraData.relationLinePlanId)
        assertEquals("app-user", user.identities.single().getString("userId"))
        assertEquals(app.packageName, user.identities.single().getString("appPackage"))
        assertNotNull(UserManager.peekToken())
        assertEquals("48", LocalServer.received.last { it.path == "/weplan/user/identity" }.headers["loginversion"])
        // The locally stored SIM is linked to the first line plan the server created for this
        // user.
        assertEquals(user.linePlans.first(), SqlSdkSimDataSource(app).getAll().single().relationLinePlanId)
        // Once a user is registered, the unregistered-user policy no longer allows a sync.
        assertFalse(UnregisteredUserSyncPolicy(app).canSync())
    }

    @Test
    fun registrationWithWrongClientCredentialsReportsThemAndStoresNothing() {
        // With the wrong secret nothing is stored: the extra data stays invalid and the
        // unregistered-user policy still allows a sync.
        assertEquals(listOf(LoginApiError.INVALID_CREDENTIALS.name), register(""))
        assertFalse(UserManager.getCurrentExtraData().isValid())
        assertTrue(UnregisteredUserSyncPolicy(app).canSync())
    }

    @Test
    fun aNewPhoneSimGetsItsRelationsFromTheServer() {
        assertEquals(listOf("ok"), register("local-secret"))
        val user = WeplanUserRoutes.users.values.last()

        // A SIM with subscription id 1 is set up on the device; reading subscription info needs
        // this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val telephonyManager = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephonyManager).setSubscriberId("214070000000001")
        // Asking for the manager of subscription 1 returns this same manager, so the subscriber id
        // set above is found.
        shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(1, telephonyManager)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8934070000000001")
                .setMcc("214").setMnc("07").setCarrierName("Carrier").setCountryIso("es").buildSubscriptionInfo())
        val newSimPolicy = NewSimSyncPolicy(UserManager.getSimRepository()) { UserManager.getCurrentExtraData() }
        // The repository does not know the new SIM yet, so the policy allows a sync.
        assertTrue(newSimPolicy.canSync())

        UserManager.syncSims()
        // The sync is finished once the policy sees the SIM as known.
        waitFor { !newSimPolicy.canSync() }

        assertEquals(214, user.sims.single().getJSONObject("sim").getInt("mcc"))
        val sdkSim = UserManager.getSimRepository().getSdkSimSubscription(1)
        assertEquals("214070000000001", sdkSim.subscriberId)
        // The new SIM gets the line plan the server created last, not the one from registration.
        assertEquals(user.linePlans.last(), sdkSim.relationLinePlanId)
        assertEquals(user.accountId, sdkSim.weplanAccountId)
    }

    @Test
    fun anOlderUserDatabaseGetsItsAccountsSimAndTheUserInfoTable() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8934070000000002")
                .setMcc("214").setMnc("07").setCarrierName("Carrier").setCountryIso("es").buildSubscriptionInfo())
        // The database file is written by hand before the helper opens it, so the helper meets an
        // existing, older database.
        val path = app.getDatabasePath(UserDatabaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE account_info (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT, " +
                "creation_timestamp INTEGER, id_weplan_account INTEGER, id_relation_weplan_device INTEGER, " +
                "id_relation_line_plan INTEGER, opt_in INTEGER)")
            // The old row holds account 7, device 8 and line plan 9.
            db.execSQL("INSERT INTO account_info (username, password, creation_timestamp, id_weplan_account, " +
                "id_relation_weplan_device, id_relation_line_plan, opt_in) VALUES ('old', 'pw', 1000, 7, 8, 9, 1)")
            // Version 1 makes the helper upgrade the database when it next opens it.
            db.version = 1
        }

        // The upgrade creates one SIM row from the active subscription and carries over the old
        // account's ids 7, 8 and 9.
        val sim = SqlSdkSimDataSource(app).getAll().single()
        assertEquals("8934070000000002", sim.iccId)
        assertEquals(listOf(7, 8, 9), listOf(sim.weplanAccountId, sim.relationWeplanDeviceId, sim.relationLinePlanId))
        // A write and a read-back of user info show that the upgrade also created the user-info
        // table.
        UserInfoRepositoryFactory.create(app).setInfo(UserGender.Male, UserAgeRange.MoreThan60, 1950)
        assertEquals(UserGender.Male, UserInfoRepositoryFactory.create(app).getUserInfo()!!.gender)
    }

    @Test
    fun userInfoIsSentOnceThroughANewLoginWhenTheTokenIsGone() {
        assertEquals(listOf("ok"), register("local-secret"))
        val user = WeplanUserRoutes.users.values.last()
        UserManager.setUserInfo(app, UserGender.Female, UserAgeRange.Between31and45, 1985)
        // The user info is set but not yet sent, so the policy allows a sync.
        val userInfoPolicy = UserInfoSyncPolicy()
        assertTrue(userInfoPolicy.canSync())

        // With the token gone, the sync has to log in again before it can send.
        UserManager.invalidateAccessToken()
        UserManager.syncUserInfo()
        waitFor { !userInfoPolicy.canSync() }

        val info = user.info!!
        // Female is sent as gender 1, and Between31and45 as an age range whose min is 31.
        assertEquals(1, info.getInt("gender"))
        assertEquals("1985", info.getString("birthday"))
        assertEquals(31, info.getJSONObject("age_range").getInt("min"))
        assertEquals(user.deviceId, info.getInt("rwd_id"))
        // Exactly two token requests name this user: the login at registration and the new login
        // the sync made.
        assertEquals(2, LocalServer.received.count { it.path == "/weplan/oauth/token" && it.text.contains(user.username) })
    }

}
