/*
 * Checks that creating WeplanProvider schedules the restart job with JobScheduler. The job must
 * target RestartSdkJobService, repeat every 15 minutes, be persisted, and point at a service that
 * the manifest protects with BIND_JOB_SERVICE. The SDK singletons are reset before each test.
 */
package com.zalrobex.weplansdk

import android.app.Application
import android.app.job.JobScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeplanProviderTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    /** As the process starts, the SDK's provider schedules the restart job, which the system may run (manifest). */
    @Test
    fun theProcessStartSchedulesTheRestartJob() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        Robolectric.setupContentProvider(WeplanProvider::class.java)

        // The !! fails the test if no job is pending under this id.
        val job = scheduler.getPendingJob(270787)!!
        assertEquals(RestartSdkJobService::class.java.name, job.service.className)
        // 15 × 60 × 1000 = 900000 ms, a 15-minute period.
        assertEquals(15 * 60 * 1000L, job.intervalMillis)
        assertTrue(job.isPersisted)
        // JobScheduler only accepts a job whose service requires this permission.
        assertEquals("android.permission.BIND_JOB_SERVICE", app.packageManager.getServiceInfo(job.service, 0).permission)
    }
}
