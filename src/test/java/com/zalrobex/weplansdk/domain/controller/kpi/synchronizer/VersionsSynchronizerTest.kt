/*
 * Drives VersionsSynchronizer against the local server. canSync is true at the start, sync sends
 * one versions record, and afterwards canSync is false because nothing has changed. The test waits
 * for canSync to turn false before reading the routes, so the upload has reached the server before
 * the asserts run.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import android.os.Build
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The versions the SDK runs on are sent to its server once, and again only when they change. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VersionsSynchronizerTest {
    @Before
    fun newProcess() = WeplanSdkProcess.withLocalServer()


    @Test
    fun versionsAreSentOnceUntilTheyChange() {
        val app = RuntimeEnvironment.getApplication()
        WeplanRoutes.kpis.clear()

        val synchronizer = VersionsSynchronizer(app)
        assertTrue(synchronizer.canSync())
        synchronizer.sync()
        WeplanSdkProcess.waitFor { !synchronizer.canSync() }

        // single() fails if the record arrived twice or not at all.
        val sent = WeplanRoutes.kpis["versions"]!!.single()
        assertEquals(app.packageName, sent.getString("appPackage"))
        assertEquals(Build.VERSION.SDK_INT, sent.getInt("osVersion"))
        // With the versions unchanged, no second sync is allowed.
        assertFalse(synchronizer.canSync())
    }
}
