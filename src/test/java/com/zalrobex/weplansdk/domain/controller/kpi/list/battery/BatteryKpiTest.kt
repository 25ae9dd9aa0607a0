package com.zalrobex.weplansdk.domain.controller.kpi.list.battery

import com.zalrobex.weplansdk.WeplanSdkProcess
import com.zalrobex.weplansdk.WeplanSdkProcess.waitFor

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.domain.controller.kpi.KpiControllerProviderSingleton
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** With a registered account, battery changes become a stored battery record that the sync uploads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryKpiTest {
    private val app get() = RuntimeEnvironment.getApplication()


    private fun battery(level: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)

    @Test
    fun batteryChangesBecomeAStoredRecordThatTheSyncPostsToTheServer() {
        // The SDK keeps its singletons for the process; each test has an application of its own.
        WeplanSdkProcess.forgetSingletons()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("weplan_api_url", LocalServer.start().url("/weplan/")) }
        UserManager.init(app, LocalServer.url("/weplan/"), "local-client", "local-secret")
        var registered = false
        UserManager.registerAnonymousUser("app-user").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() { registered = true }
            override fun onError(error: LoginApiError) {}
        }).inBackground()
        waitFor { registered }
        // The SDK's remote settings grant the opt-in that storing KPIs needs.
        var settings = false
        KpiControllerProviderSingleton.get(app).settingsKpi.sync({ settings = true })
        waitFor { settings && UserManager.getCurrentExtraData().isValidOptIn() }

        val kpi = BatteryKpi(app)
        kpi.enable()
        waitFor { kpi.isEnabled() }
        val repository = app.getRepositoryInjector().batteryStatusRepository
        app.sendStickyBroadcast(battery(80))
        shadowOf(Looper.getMainLooper()).idle()
        app.sendStickyBroadcast(battery(75))
        waitFor { repository.isDataAvailableToSend() }

        WeplanRoutes.kpis.remove("battery")
        kpi.sync()
        waitFor { WeplanRoutes.kpis["battery"] != null && !repository.isDataAvailableToSend() }
        val sent = WeplanRoutes.kpis["battery"]!!.single()
        assertEquals(UserManager.getCurrentExtraData().relationLinePlanId, sent.getInt("idRelationLinePlan"))
        assertEquals(80, sent.getInt("batteryStart"))
        assertEquals(75, sent.getInt("batteryEnd"))
        assertFalse(repository.isDataAvailableToSend())
    }
}
