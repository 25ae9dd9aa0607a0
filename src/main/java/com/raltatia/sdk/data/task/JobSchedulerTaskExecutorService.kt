package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import com.raltatia.SdkComponents

/** Runs a command that TaskServiceInternal handed to the JobScheduler; the job ends with it. */
class JobSchedulerTaskExecutorService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        SdkComponents.attach(application)
        return TaskCommands.execute(SdkComponents.serviceLocator, params.transientExtras) { jobFinished(params, false) }
    }

    override fun onStopJob(params: JobParameters) = false
}
