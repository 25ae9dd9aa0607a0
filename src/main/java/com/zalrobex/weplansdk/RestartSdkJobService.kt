package com.zalrobex.weplansdk

import android.app.job.JobParameters
import android.app.job.JobService
import com.zalrobex.weplansdk.domain.init.SdkInit

/**
 * Scheduled every 15 minutes by WeplanProvider: starts the SDK again if it is enabled and was
 * stopped.
 */
class RestartSdkJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        SdkInit.restart(applicationContext)
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = false
}
