/*
 * Lists the JobScheduler's pending jobs as JobInfoEntity records tagged with the app's
 * installation id. The companion picks the implementation: a JobSchedulerHelper on Lollipop and
 * above, otherwise EmptyJobSchedulerHelper. getInstance builds a new helper under a class lock and
 * stores it in INSTANCE, whose getter reads the field under a coroutine mutex.
 */
package io.vallelin.locs.initialize

import android.app.job.JobScheduler
import android.content.Context
import io.vallelin.locs.common.utils.AndroidApiUtils
import io.vallelin.locs.common.utils.InstallationIdUtils
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Defaulting to the application context keeps the helper from holding a shorter-lived context such
 * as an Activity.
 */
internal class JobSchedulerHelper constructor(context: Context,
                                              private val appContext: Context = context.applicationContext
) : JobSchedulerHelperContract {

    companion object {

        const val TAG = "JobSchedulerHelper"

        private val mutex = Mutex()

        // Reads of the shared instance are guarded by the mutex
        private var INSTANCE: JobSchedulerHelperContract? = null
            get() = runBlocking {
                mutex.withLock {
                    field
                }
            }

        fun createJobSchedulerHelper(context: Context): JobSchedulerHelperContract {
            return if (AndroidApiUtils.isLollipopAndAbove()) {
                JobSchedulerHelper(
                        context
                )
            } else EmptyJobSchedulerHelper()
        }

        fun getInstance(context: Context): JobSchedulerHelperContract {
            // Each call creates a fresh helper and overwrites INSTANCE; it never returns a
            // previously stored one.
            return synchronized(JobSchedulerHelper::class)
            {
                val contract = createJobSchedulerHelper(context)
                INSTANCE = contract
                contract
            }
        }
    }

    override fun getAllPendingJobs(): List<JobInfoEntity> {
        // The install id is fetched, and generated if needed, before the scheduler is checked, so
        // this happens even when no jobs come back.
        val installationObjectId = InstallationIdUtils
                .currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(appContext)

        // A missing scheduler service or a null job list both fall through to the empty list.
        provideJobScheduler()?.allPendingJobs?.let {
            return it.map { job ->
                job.toJobInfoEntity(installationObjectId)
            }
        }
        return emptyList()
    }

    fun provideJobScheduler(): JobScheduler? {
        // The safe cast gives null instead of throwing if the service is absent or of another
        // type.
        return appContext.getSystemService(
                Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    }
}
