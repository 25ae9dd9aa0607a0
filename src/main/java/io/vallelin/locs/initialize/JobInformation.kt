/*
 * Builds a snapshot of a scheduled JobInfo: its service component, job id, repeat interval and the
 * work spec id stored in its extras. create reads those fields, then calls getNameFromWorkSpecId,
 * which asks WorkManager for the matching WorkInfo and takes a tag string from its output data.
 * The SerializedName keys fix the JSON field names Gson uses. A failed lookup is logged and leaves
 * workName null rather than failing create.
 */
package io.vallelin.locs.initialize

import android.app.job.JobInfo
import android.os.PersistableBundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.annotations.SerializedName
import io.vallelin.locs.utils.getSafely
import io.vallelin.locs.utils.workManagerIsInitialized
import io.vallelin.utils.logging.getXLog
import java.util.UUID
import java.util.concurrent.TimeUnit

internal data class JobInformation(
        @SerializedName("service") val service: String,
        @SerializedName("jobId") val jobId: Int,
        @SerializedName("workSpecId") val workSpecId: String?,
        @SerializedName("workName") var workName: String? = null,
        @SerializedName("intervalMillis") var intervalMillis: Long? = null
) {

    override fun toString(): String {
        return "JobInformation(service='$service', jobId=$jobId, workSpecId=$workSpecId, workName=$workName, intervalMillis=$intervalMillis)"
    }

    companion object {

        const val TAG = "JobInformation"

        fun create(jobInfo: JobInfo): JobInformation {
            val extras: PersistableBundle = jobInfo.extras
            // A job without this extra gives null, and the name lookup then skips WorkManager
            // entirely.
            val workSpecId: String? = extras.getString("EXTRA_WORK_SPEC_ID", null)
            val service: String = jobInfo.service.flattenToString()
            val jobId: Int = jobInfo.id
            val workName = getNameFromWorkSpecId(workSpecId)
            val intervalMillis = jobInfo.intervalMillis

            return JobInformation(
                    service,
                    jobId,
                    workSpecId,
                    workName,
                    intervalMillis
            )
        }

        fun getNameFromWorkSpecId(workSpecId: String?): String? {
            var workName: String? = null
            try {
                // WorkManager.getInstance() throws when WorkManager is not initialized, so both
                // checks run before it.
                if (workSpecId != null && workManagerIsInitialized()) {
                    // UUID.fromString throws IllegalArgumentException for a malformed id; the
                    // catch below turns that into a null name.
                    val foundInfoById: ListenableFuture<WorkInfo?>? = WorkManager.getInstance()
                            .getWorkInfoById(
                                    UUID.fromString(workSpecId)
                            )
                    val workInfo: WorkInfo? = foundInfoById?.getSafely(
                            45,
                            TimeUnit.SECONDS
                    )

                    if (workInfo != null) {
                        if (workInfo.outputData != null) {
                            // Data.getString returns null when the WorkTag key is absent, so such
                            // work yields a null name.
                            workName = workInfo.outputData.getString(
                                    "WorkTag"
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Every failure, including a timeout or a bad UUID, ends here as a warning, and
                // the method returns null.
                getXLog().w(throwable)
            }

            return workName
        }
    }
}
