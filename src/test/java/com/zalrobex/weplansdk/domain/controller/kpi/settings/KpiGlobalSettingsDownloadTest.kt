/*
 * Serves two KPI settings from the local server's routes and fetches them through the data API. It
 * then stores them with the settings repository. It checks what the detector's listener heard, and
 * what a second repository built on the same preferences reads back. The routes map is cleared and
 * filled before the call, so only these entries are served.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.weplansdk.domain.controller.kpi.Kpi
import com.zalrobex.weplansdk.repository.controller.kpi.settings.KpiGlobalSettingsRepositoryFactory
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import localserver.WeplanRoutes
import org.json.JSONObject
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The KPI settings the SDK's server hands out are stored, survive a restart and reach the settings detector. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KpiGlobalSettingsDownloadTest {
    @Before
    fun newProcess() = WeplanSdkProcess.withLocalServer()


    @Test
    fun downloadedSettingsAreStoredAndHeardByTheDetector() {
        val app = RuntimeEnvironment.getApplication()
        WeplanRoutes.kpiSettings.clear()
        // batteryKpi has a full policy: granularity 15 minutes, and sync every 7,200,000 ms (2 h)
        // on network and 600,000 ms (10 min) on Wi-Fi.
        WeplanRoutes.kpiSettings["batteryKpi"] = JSONObject("""{"genPolicy":{"enabled":true,"granularity":15},
            "syncPolicy":{"timeNetwork":7200000,"timeWifi":600000}}""")
        // pingKpi's genPolicy has only the enabled flag and no granularity; the stored settings
        // are expected to hold no generation policy for it.
        WeplanRoutes.kpiSettings["pingKpi"] = JSONObject("""{"genPolicy":{"enabled":false}}""")

        val injector = app.getRepositoryInjector()
        val detector = KpiGlobalSettingsEventDetector(injector.kpiGlobalSettingsRepository)
        var heard: KpiGlobalSettings? = null
        // The listener is added before the update, so it hears the settings that
        // updateKpiGlobalSettings stores.
        detector.addListener { heard = it }

        val response = injector.sdkDataApiCalls.getKpiGlobalSettings().now()!!
        injector.kpiGlobalSettingsRepository.updateKpiGlobalSettings(response)

        // The detector reports the battery granularity of 15 straight from the update.
        assertEquals(15, heard!!.getSetting(Kpi.Battery)!!.genPolicy!!.granularityInMinutes)
        // Read back from the SDK's settings as after a restart.
        val stored = KpiGlobalSettingsRepositoryFactory.create(injector.preferencesManager).getKpiGlobalSettings()!!
        assertTrue(stored.isValid())
        val battery = stored.getSetting(Kpi.Battery)!!
        assertEquals(15, battery.genPolicy!!.granularityInMinutes)
        assertEquals(600_000L, battery.syncPolicy!!.timeWifi)
        // An incomplete policy gives none, so the KPI keeps its own default.
        assertNull(stored.getSetting(Kpi.Ping)!!.genPolicy)
        // No setting was served for CellData, so none is stored for it.
        assertNull(stored.getSetting(Kpi.CellData))
    }
}
