/*
 * Starts TardisService with its own intent and checks that it runs in the foreground under
 * ServiceNotification.NOTIFICATION_ID. Once the shadow telephony reports LTE in service, the
 * notification's title must become "4G". The notification's single action must be a PendingIntent
 * that the manifest routes to RemoveNotificationReceiver. The finally block destroys the service
 * even when an assertion fails.
 */
package com.zalrobex.weplansdk.view.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.WeplanSdkProcess
import com.zalrobex.weplansdk.broadcast_receivers.RemoveNotificationReceiver
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceNotificationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The SDK keeps its singletons for the process; its back end is the local server. */
    @Before
    fun newProcess() {
        WeplanSdkProcess.withLocalServer()
    }

    /** The running service's notification shows the network of each network event; its Hide action reaches the receiver. */
    @Test
    fun networkEventsShowInTheNotificationWhoseHideActionReachesTheReceiver() {
        // The controller delivers the intent from getIntent, which carries a client id and secret,
        // to the service.
        val controller = Robolectric.buildService(TardisService::class.java, TardisService.getIntent(app, "local-client", "local-secret"))
        val service = controller.create().get()
        // The service is already in the foreground after create, before any start command.
        assertEquals(ServiceNotification.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        controller.startCommand(0, 1)
        try {
            val telephony = app.getSystemService(TelephonyManager::class.java)
            shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
            // Both the network type and the in-service state are set; the wait then polls until
            // the title reads "4G".
            shadowOf(telephony).setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
            val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
            WeplanSdkProcess.waitFor { manager.getNotification(ServiceNotification.NOTIFICATION_ID)?.extras?.getString(Notification.EXTRA_TITLE) == "4G" }

            // single() requires exactly one action, the Hide action.
            val hide = manager.getNotification(ServiceNotification.NOTIFICATION_ID).actions.single().actionIntent
            // savedIntent is the intent wrapped by the PendingIntent. Resolving it through the
            // package manager shows that a receiver is declared for it.
            val receivers = app.packageManager.queryBroadcastReceivers(shadowOf(hide).savedIntent, 0)
            assertEquals(RemoveNotificationReceiver::class.java.name, receivers.single().activityInfo.name)
        } finally {
            controller.destroy()
            WeplanSdkProcess.settle()
        }
    }
}
