/*
 * Drives the event configuration repository over the SDK's preferences. It checks the default
 * trigger settings, a listener that is called once when added, and an update that reaches that
 * listener. Last, a second repository built on the same preferences reads the stored update. The
 * test waits for the stored string before building the second repository, so the read does not run
 * ahead of the write.
 */
package com.zalrobex.weplansdk.repository.controller.event.settings

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettings
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Trigger settings from the server are kept in the SDK's preferences and heard by the listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventConfigurationDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    @Test
    fun updatedTriggerSettingsAreStoredAndHeard() {
        val preferences = PreferenceFactory.create(RuntimeEnvironment.getApplication())
        val repository = EventConfigurationRepositoryFactory.create(preferences)
        // With nothing stored, the scan Wi-Fi trigger is on by default.
        assertTrue(repository.getTriggerSettings().isScanWifiTriggerAvailable())

        val heard = mutableListOf<Boolean>()
        repository.addTriggerSettingsUpdatedListener { heard += it.isScanWifiTriggerAvailable() }
        // Adding the listener calls it once with the current settings (true); the wait lets that
        // call arrive before the update.
        WeplanSdkProcess.waitFor { heard.size == 1 }

        repository.updateTriggerSettings(object : TriggerSettings {
            override fun isScanWifiTriggerAvailable() = false
            override fun isBadAccuracyTriggerAvailable() = true
        })
        // The update reaches the listener after that first call, giving true then false.
        assertEquals(listOf(true, false), heard)

        // The write to the preferences may land later than the update call, so this waits until
        // the stored string is non-empty.
        WeplanSdkProcess.waitFor { preferences.getStringPreference("TriggerSettings").isNotEmpty() }
        // A new repository reads the settings from the preferences, not from the first
        // repository's memory.
        val stored = EventConfigurationRepositoryFactory.create(preferences).getTriggerSettings()
        assertFalse(stored.isScanWifiTriggerAvailable())
        assertTrue(stored.isBadAccuracyTriggerAvailable())
    }
}
