/*
 * Shuts the SDK's scheduled background activity down synchronously.
 */
package io.vallelin.locs.work.workers.init

import android.content.Context
import androidx.work.WorkManager
import io.vallelin.locs.initialize.NonWakeupAlarmReceiver
import io.vallelin.locs.utils.getSafely
import io.vallelin.locs.utils.workManagerIsInitialized

object WorkUtils {
    /**
     * Cancels the alarm and all of the SDK's work; blocks until WorkManager has done so.
     */
    @Throws(InterruptedException::class)
    fun shutdownForResult(context: Context): ShutdownCallback.Status {
        // Cancelled first, so the alarm is off even when WorkManager was never initialized and the
        // method returns early.
        NonWakeupAlarmReceiver.cancelAlarm(context)
        if (!workManagerIsInitialized()) return ShutdownCallback.Status.SUCCESS
        val workManager = WorkManager.getInstance(context)
        // Waits on both cancel operations; a null from getSafely counts as failure, and both must
        // succeed for SUCCESS.
        val cancelled = listOf(workManager.cancelAllWorkByTag("xworkInfoTag"), workManager.cancelUniqueWork("BasicInitializationWorker"))
            .all { it.getSafely() != null }
        return if (cancelled) ShutdownCallback.Status.SUCCESS else ShutdownCallback.Status.FAILED
    }
}
