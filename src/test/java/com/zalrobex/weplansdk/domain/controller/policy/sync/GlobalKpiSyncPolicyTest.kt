/*
 * Walks GlobalKpiSyncPolicy through the states of the settings repository it reads: nothing
 * stored, settings expiring in an hour, settings expired a millisecond ago, and remote updates
 * switched off. Each step changes the repository and reads canSync right after it. The test
 * therefore depends on canSync reflecting the repository at the moment of the call.
 */
package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.settings.RemoteKpiGlobalSettingsResponse
import com.zalrobex.weplansdk.repository.controller.kpi.settings.KpiGlobalSettingsRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The KPI settings are fetched while none are stored or they have expired, unless remote updates are off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalKpiSyncPolicyTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    @Test
    fun fetchesOnlyMissingOrExpiredSettings() {
        val repository = KpiGlobalSettingsRepositoryFactory.create(PreferenceFactory.create(RuntimeEnvironment.getApplication()))
        val policy = GlobalKpiSyncPolicy(repository)
        // Nothing is stored yet, so a fetch is allowed.
        assertTrue(policy.canSync())

        // 3,600,000 ms puts the expiry one hour ahead, so the stored settings still count as
        // current.
        repository.updateKpiGlobalSettings(RemoteKpiGlobalSettingsResponse().apply { expireTimeStamp = WeplanDateUtils.nowMillis() + 3_600_000 })
        assertFalse(policy.canSync())

        // An expiry one millisecond in the past counts as expired.
        repository.updateKpiGlobalSettings(RemoteKpiGlobalSettingsResponse().apply { expireTimeStamp = WeplanDateUtils.nowMillis() - 1 })
        assertTrue(policy.canSync())

        // With remote updates off, canSync is false even though the stored settings are expired.
        repository.updateRemotely(false)
        assertFalse(policy.canSync())
    }
}
