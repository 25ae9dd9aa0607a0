package io.vallelin.locs.utils

import android.app.job.JobScheduler
import android.content.Context
import io.vallelin.xlog.ExceptionLog

/**
 * Cancels this app's JobScheduler jobs when they near the platform's limit of 100.
 */
class JobSchedulerUtil(private val context: Context) {

    fun cancelAllPendingJobsOnceOnlyIfOverMax(): Boolean {
        val prefs = context.getSharedPreferences("XSCHEDULING_SHARED_PREFS_FILENAME", Context.MODE_PRIVATE)
        if (prefs.getBoolean(CANCELLED_KEY, false)) return false
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return false
        if (jobScheduler.allPendingJobs.size < MAX_JOBS) return false
        jobScheduler.cancelAll()
        prefs.edit().putBoolean(CANCELLED_KEY, true).apply()
        return true
    }

    companion object {
        private const val MAX_JOBS = 90
        private const val CANCELLED_KEY = "cancelledAllPendingJobsOnce"

        /** An exception log waiting for the logger's repository. */
        @Volatile
        var exceptionLogToInsert: ExceptionLog? = null
    }
}
