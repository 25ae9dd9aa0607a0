/*
 * Robolectric tests of the maintenance dialog that the app start shows while the served general
 * settings set maintenance to true. Each test prepares the start with consent given, edits the
 * local server's "gen" settings, builds MainActivity and polls the main looper until
 * MaintenanceDialog.dialog is set. Cleanup closes the dialog and forgets the cached general
 * settings so neither carries into the next test.
 */
package org.torvodor.support

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import localserver.SettingsRoutes
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.MainActivityStart
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.speedspotlibrary.R

@RunWith(RobolectricTestRunner::class)
class MaintenanceDialogTest {
    @After fun closeDialog() {
        MaintenanceDialog.stopDialog()
        GeneralSettingsCache.forget()
    }

    /** While the app API says maintenance, the start shows the maintenance dialog; its Download opens the app's store page. */
    @Test fun servedMaintenanceShowsTheDialogWhoseDownloadOpensTheStorePage() {
        val app = RuntimeEnvironment.getApplication()
        MainActivityStart.prepare(app, consentGiven = true)
        // Parses the served "gen" JSON, sets maintenance to true and stores it back, so the
        // settings the app fetches ask for maintenance.
        SettingsRoutes.settings["gen"] = JSONObject(SettingsRoutes.settings["gen"]!!).put("maintenance", true).toString()
        // The device's browser opens https pages.
        val browser = ComponentName("com.android.browser", "Browser")
        // Registers an activity that handles https VIEW intents, so such an intent resolves on the
        // test device.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (MaintenanceDialog.dialog != null) break
            Thread.sleep(50)
        }
        // Drops activities started during start-up, so nextStartedActivity below is the one the
        // button starts.
        shadowOf(app).clearNextStartedActivities()
        MaintenanceDialog.dialog.findViewById<Button>(R.id.maintenance_button_mid).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started.dataString)
    }

    /** After a rotation the new main activity shows the maintenance dialog itself, once, however often it checks. */
    @Test fun aRecreatedMainActivityShowsItsOwnMaintenanceDialogOnce() {
        val app = RuntimeEnvironment.getApplication()
        MainActivityStart.prepare(app, consentGiven = true)
        SettingsRoutes.settings["gen"] = JSONObject(SettingsRoutes.settings["gen"]!!).put("maintenance", true).toString()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (MaintenanceDialog.dialog != null) break
            Thread.sleep(50)
        }
        val first = MaintenanceDialog.dialog
        // recreate() rebuilds the activity as a rotation would, so the new activity must show a
        // dialog of its own.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val second = MaintenanceDialog.dialog
        assertNotSame(first, second)
        assertTrue(second.isShowing)
        // The check runs again on each resume.
        MaintenanceDialog.checkAndStartDialog(controller.get())
        assertSame(second, MaintenanceDialog.dialog)
    }
}
