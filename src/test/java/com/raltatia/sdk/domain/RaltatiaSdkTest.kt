/*
 * Tests an SDK whose work runs in a separate ":raltatia_sdk" process. The test simulates that
 * process by switching Robolectric's process name and handing the started-service intents to
 * TaskSdkService by hand. After every step that sends a command, runSdkProcess must run before any
 * assertion, and restart replays application start in both processes. The main test walks through
 * accepting consent, a task's result reaching the local server, withdrawal through the Settings
 * switch, and a forget-user request. The other two cover the upgrade receiver and stopping a job
 * that was scheduled by hand.
 */
package com.raltatia.sdk.domain

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import com.raltatia.RequestResult
import com.raltatia.SdkComponents
import com.raltatia.sdk.data.rtbf.RightToBeForgottenListener
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.data.task.TaskSdkService
import com.raltatia.sdk.data.task.TaskServiceInternal
import com.raltatia.sdk.domain.schedule.Schedule
import io.neun.ConsentHelper
import localserver.ConsentRoutes
import localserver.LocalServer
import localserver.RaltatiaRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowTelephonyManager
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.MainActivityStart
import org.solvolor.sclibrary.StartCommandApplication
import org.torvodor.sdks.RaltaTiaAppUpgradeReceiver
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.support.SpeedCheckStartup
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RaltatiaSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Delivers the commands the app process sent to TaskSdkService, in the SDK's process. */
    private fun runSdkProcess() {
        // Commands are handled as the SDK's process; the name is set back to the app's once
        // nothing is left to deliver.
        ShadowApplication.setProcessName(app.packageName + ":raltatia_sdk")
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Each call removes one queued start intent; null means no command is waiting for now.
            val intent = shadowOf(app).nextStartedService
            if (intent == null) {
                // Commands queue more work on the executor and the main thread; let it run down.
                repeat(3) { SdkComponents.serviceLocator.executor().submit {}.get(10, TimeUnit.SECONDS) }
                shadowOf(android.os.Looper.getMainLooper()).idle()
                // peek leaves the intent queued, so the next pass delivers it; if that work
                // started no further service, the drain ends.
                shadowOf(app).peekNextStartedService() ?: break
                continue
            }
            // Each intent gets its own service instance, created and given one start command with
            // flags 0 and start id 1.
            Robolectric.buildService(TaskSdkService::class.java, intent).create().startCommand(0, 1)
        }
        // Later calls in the test must run as the app's process, not the SDK's.
        ShadowApplication.setProcessName(app.packageName)
    }

    /** The next start of the program: its application starts in the app's process and in the SDK's. */
    private fun restart() {
        app.onCreate()
        ShadowApplication.setProcessName(app.packageName + ":raltatia_sdk")
        // The startup items run under the SDK's process name, and runSdkProcess then delivers the
        // commands they sent.
        SpeedCheckStartup().generalApplicationStartupItems(app)
        runSdkProcess()
    }

    /**
     * The cached general settings would otherwise carry over into the next test.
     */
    @After fun resetGeneralSettings() = GeneralSettingsCache.reset()

    /**
     * From the program's start: the consent screen's accept starts collection, which outlives a restart, until the
     * Settings switch withdraws it, also after the next restart.
     */
    @Config(application = StartCommandApplication::class)
    @Test
    fun collectsWithConsentAcrossRestartsUntilWithdrawnAndForgetsTheUser() {
        // The program starts without consent, so the accept below is the only thing that turns
        // collection on.
        MainActivityStart.prepare(app, consentGiven = false)
        // The served settings turn this SDK's flag on and the other flags off.
        GeneralSettingsCache.serve(app, """{"weplan2":false,"raltatia":true,"x-mode":false,"measurementsys":false}""")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The consent screen's accept.
        ConsentHelper().setConsent(activity, performance = true, url = false, consent = true)
        // Delivers the commands the accept sent, so the SDK initialises and fetches its config
        // before the checks below.
        runSdkProcess()

        val locator = SdkComponents.serviceLocator
        assertTrue(locator.sdkState().isInitialised())
        assertTrue(locator.configRepository().hasConfig())
        assertTrue(locator.taskRepository().get("display_info")!!.isFinished)
        // No display info has been set on the device yet, so the task's first run reports that.
        assertEquals("no display info", RaltatiaRoutes.results.last().getString("result"))
        // The assertion after restart shows that the enabled state survives a new application
        // start.
        restart()
        assertTrue(RaltatiaSdk.dataCollectionEnabled(app))

        // While the SDK collects, the device reports a new display info; the task's next run sends it to the back end.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyDisplayInfo(ShadowTelephonyManager
            .createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA))
        // Manual execution queues the task to run now rather than on a schedule; runSdkProcess
        // then carries it out.
        TaskServiceInternal.scheduleTaskIntent(app, 1L, "display_info", Schedule(manualExecution = true))
        runSdkProcess()
        val sent = RaltatiaRoutes.results.last()
        assertEquals("TELEPHONY_DISPLAY_INFO", sent.getString("job_type"))
        assertEquals(LocalServer.url("/raltatia/results"), sent.getString("data_endpoint"))
        // The result is passed as the failure message, so a mismatch shows what was actually sent.
        assertTrue(sent.getString("result"), sent.getString("result").startsWith("TelephonyDisplayInfo {network=LTE, overrideNetwork=NR_NSA"))
        // The result posted to the server is the same as the last result the SDK stored itself.
        assertEquals(locator.jobResultRepository().results.last().result, sent.getString("result"))

        // The Settings switch turned off.
        ConsentHelper().updateDataCollection(activity, false, isUserAction = true, isInitialSetup = false)
        // The switch's command only takes effect once it is delivered to the SDK's process.
        runSdkProcess()
        assertFalse(RaltatiaSdk.dataCollectionEnabled(app))
        // Withdrawal persists: a new application start leaves collection off.
        restart()
        assertFalse(RaltatiaSdk.dataCollectionEnabled(app))
        // On again, for the forget request to stop.
        ConsentHelper().updateDataCollection(activity, true, isUserAction = true, isInitialSetup = false)

        // The listener may be called on another thread; the latch lets the test wait up to 10
        // seconds for either outcome.
        val answered = CountDownLatch(1)
        var error: RequestResult? = null
        RaltatiaSdk.requestToForgetCurrentUser(app, object : RightToBeForgottenListener {
            override fun onForgetUserSuccess() = answered.countDown()
            override fun onForgetUserError(result: RequestResult) { error = result; answered.countDown() }
        })
        assertTrue(answered.await(10, TimeUnit.SECONDS))
        assertEquals(null, error)
        // The server recorded the SDK's own client id as the forgotten user.
        assertEquals(RaltatiaSdk.getClientId(app), RaltatiaRoutes.forgotten.last())
        // After forgetting, collection is off again, even though it was switched on just before.
        assertTrue(!RaltatiaSdk.dataCollectionEnabled(app))
        // The three answers reach the app API before the test ends.
        val device = org.torvodor.support.User.getUuid(app)
        // Waits up to 200 × 50 ms for three decisions carrying this device id; the loop ends
        // without failing if they never come.
        for (i in 0 until 200) if (ConsentRoutes.decisions.count { it.optString("deviceId") == device } < 3) Thread.sleep(50)
    }

    @Test
    fun appUpgradeReachesTheUpgradeCommand() {
        // Sends the receiver the broadcast the system delivers after the app is updated.
        RaltaTiaAppUpgradeReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        runSdkProcess()
        // Not yet initialised, the SDK restarts its data collection state.
        assertTrue(app.getSharedPreferences("raltatia_sdk", Context.MODE_PRIVATE).getLong("collection_started", 0L) > 0L)
    }

    @Test
    fun aJobTaskStopsUnderTheNameItWasScheduledWith() {
        // A job scheduled by type gets the task name "manual-sdk-job-" followed by the job type's
        // name, as the check below shows.
        TaskServiceInternal.scheduleJobIntent(app, 7L, JobType.TELEPHONY_DISPLAY_INFO)
        runSdkProcess()
        val tasks = SdkComponents.serviceLocator.taskRepository()
        assertTrue(tasks.contains("manual-sdk-job-TELEPHONY_DISPLAY_INFO"))
        // Stopping under the same name removes the task, so the repository ends up empty.
        TaskServiceInternal.stopTaskIntent(app, "manual-sdk-job-TELEPHONY_DISPLAY_INFO")
        runSdkProcess()
        assertTrue(tasks.all().isEmpty())
    }
}
