/*
 * Tests PermissionGranterActivity and the usage-access check. The first test opens the activity
 * from a host for fine location and checks three things: it also asks for phone state, it shows
 * the step text, and it finishes on resume once both grants exist. The second test starts the
 * usage-access request from a ComponentActivity, destroys that activity, and then grants the app
 * op. No further activity may start, because nothing is watching any more.
 */
package com.zalrobex.weplansdk.view.permissions

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Process
import androidx.activity.ComponentActivity
import android.widget.TextView
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionGranterActivityTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun asksForLocationAndPhoneAndFinishesOnceGranted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionGranterActivity.open(host, listOf(WeplanPermission.ACCESS_FINE_LOCATION))
        // nextStartedActivity takes the intent that open() started, and the activity under test is
        // built from it.
        val controller = Robolectric.buildActivity(PermissionGranterActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = controller.get()

        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        // Phone state is requested even though only location was passed; containsAll allows
        // further permissions as well.
        assertTrue(asked.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)))
        assertEquals("Step 1 of 1", activity.findViewById<TextView>(R.id.permissionGranterCurrentStep).text.toString())
        assertFalse(activity.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        // The grants are checked again on resume, which is when the activity finishes.
        controller.pause().resume()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun usageAccessIsNoLongerWatchedOnceTheActivityIsDestroyed() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        PermissionCheck.AppUsage(activity).requestGrant()
        // This call consumes the settings intent, so the null check below only sees activities
        // started after destroy.
        assertNotNull(shadowOf(activity).nextStartedActivity) // the usage-access settings
        controller.pause().stop().destroy()

        // Allowing the usage-stats op is the change a live watcher would react to.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
