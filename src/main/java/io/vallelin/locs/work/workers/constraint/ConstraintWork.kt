package io.vallelin.locs.work.workers.constraint

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.IS_TEST_KEY
import io.vallelin.locs.utils.asPeriodicWorkType
import io.vallelin.networkmodule.network.utils.NetworkHelper
import io.vallelin.utils.logging.xLog

/**
 * The SDK's periodic work, one unique periodic work for each constraint it waits for.
 */
enum class ConstraintWorkerEvent(val networkType: NetworkType, val requiresCharging: Boolean) {
    NETWORK_CONNECTED(NetworkType.CONNECTED, false),
    UNMETERED_CHARGING(NetworkType.UNMETERED, true);

    val periodicWorkType: String get() = asPeriodicWorkType(name)
}

/**
 * The work that runs whenever a constraint is met: fresh settings, then the stored events are
 * sent (and deleted once the back end took them).
 */
object ConstraintWorkCoordinator {

    fun doWork(context: Context, shouldUseNetwork: Boolean = true) {
        EntityFinder.initIfNeeded(context)
        if (!AndroidValleLinImpl.isEnabled(context) || !shouldUseNetwork) return
        NetworkHelper.blockingDownloadConfig()
        EntityFinder.getEventServiceOrNull()?.let { eventService ->
            val events = eventService.trackingDatabase.simpleEventDao().loadEvents(eventService.eventServiceSettings.eventLimit)
            xLog.d("sending ${events.size} events")
            if (events.isNotEmpty()) eventService.sendSimpleEventEntities(events, deleteAfterSuccessfulSend = true)
        }
    }
}

class ConstraintWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        ConstraintWorkCoordinator.doWork(applicationContext, !inputData.getBoolean(IS_TEST_KEY, false))
        return Result.success()
    }
}
