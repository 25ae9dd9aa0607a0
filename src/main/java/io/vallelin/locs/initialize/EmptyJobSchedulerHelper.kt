package io.vallelin.locs.initialize

import android.app.job.JobInfo
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity

/** Used where there is no JobScheduler: there are no pending jobs. */
internal class EmptyJobSchedulerHelper : JobSchedulerHelperContract {
    override fun getAllPendingJobs(): List<JobInfoEntity> = emptyList()
}

internal fun JobInfo.toJobInfoEntity(installationId: String) =
    JobInfoEntity(installationId, id, service.flattenToString(), intervalMillis)
