/*
 * Helpers around the WorkManager singleton: they tag and fill work requests, check whether unique
 * periodic work is pending, cancel tagged work in bulk, and build EventEnforcer instances on the
 * enqueue-one-time shared preferences. Request builders add "xworkInfoTag" to all work except init
 * work, and cancelAllValleLinWork later queries that same tag to find what to cancel. The blocking
 * getSafely variants wait on WorkManager futures for a bounded time and turn any failure into
 * null, so they belong off the main thread. The suspend variants wait without a timeout instead.
 */
package io.vallelin.locs.utils

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.locs.initialize.NonWakeupAlarmReceiver
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.core.time.IDuration
import io.vallelin.utils.logging.xLog

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Key under which createInputData stores the test flag in the work's input Data.
 */
@JvmField
val IS_TEST_KEY = "isTest"

@JvmField
val EXTRA_WORK_SPEC_ID = "EXTRA_WORK_SPEC_ID"

/**
 * Key for the work type string, written by inputDataBuilder and read back by
 * provideWorkTypeString.
 */
@JvmField
val WORK_TYPE_KEY = "WorkTag"

/**
 * Init work is left untagged whether it is named bare or prefixed, e.g. "INIT" or "one_time_INIT",
 * so cancelAllValleLinWork's query by "xworkInfoTag" does not return it.
 */
fun OneTimeWorkRequest.Builder.addTagIfNotInitialize(workTag: String): OneTimeWorkRequest.Builder {
    if (workTag != InitWorkEvent.INIT.name && workTag != asOneTimeWorkType(InitWorkEvent.INIT.name))
        addTag("xworkInfoTag")
    return this
}

fun PeriodicWorkRequest.Builder.addTagIfNotInitialize(workTag: String): PeriodicWorkRequest.Builder {
    if (workTag != InitWorkEvent.INIT.name && workTag != asPeriodicWorkType(InitWorkEvent.INIT.name))
        addTag("xworkInfoTag")
    return this
}

/**
 * A single name that throws is ignored; the first failure is rethrown only when every name failed.
 * Example: three names, two throw and one returns false, so the result is false and nothing is
 * thrown.
 */
suspend fun WorkManager.anyUniquePeriodicWorkIsScheduledOrThrow(uniqueWorkNames: List<String>): Boolean {
    val successes = mutableListOf<Boolean>()
    val failures = mutableListOf<Throwable>()

    uniqueWorkNames.forEach {
        runCatching {
            uniquePeriodicWorkExistsAndIsScheduled(it)
        }.onSuccess {
          successes.add(it)
        }.onFailure {
            failures.add(it)
        }
    }

    // The isNotEmpty check matters for an empty name list: both sizes are 0, and without it
    // first() would throw on an empty list instead of returning false.
    if (failures.isNotEmpty() && failures.size == uniqueWorkNames.size) {
        throw failures.first()
    }

    return successes.any { it }
}

fun asOneTimeWorkType(name: String): String = "one_time_$name"

fun asPeriodicWorkType(name: String): String = "periodic_$name"

/**
 * The alarm is cancelled even when WorkManager is not initialized. Each blocking wait is bounded
 * by duration, and a failed or timed-out step yields null and is skipped.
 */
fun cancelAllValleLinWork(
    context: Context,
    sharedPrefsHolder: SharedPrefsHolder,
    subStringTagToExclude: String? = null,
    workInfoListSizeMax: Int = 0,
    tagsToAdd: List<String> = listOf(),
    duration: IDuration
) {
    NonWakeupAlarmReceiver.cancelAlarm(context)

    if (workManagerIsInitialized()) {
        val workManager = WorkManager.getInstance()
        val allWorkInfoFutureOrNull: MutableList<WorkInfo> = mutableListOf()

        /**
         * Prune, then get work info
         */
        workManager.pruneWork().result.getSafely(duration)

        val workInfoFuture: ListenableFuture<MutableList<WorkInfo>> =
            workManager.getWorkInfosByTag("xworkInfoTag")
        val workInfoFutureOrNull: MutableList<WorkInfo>? = workInfoFuture.getSafely(duration)

        if (workInfoFutureOrNull.isNullOrEmpty()) {
            xLog.e("WorkInfos are empty for our work info tag. If you recently installed, this is expected. If not, this shouldn't happen.")
        } else {
            allWorkInfoFutureOrNull.addAll(workInfoFutureOrNull)
        }

        // Work carrying both the shared tag and a listed tag appears twice and is cancelled twice.
        allWorkInfoFutureOrNull.addAll(
            getAllWorkInfoForTags(
                workManager,
                tagsToAdd,
                duration
            )
        )

        // Cancels only when the count strictly exceeds the limit. With max 2, three entries cancel
        // and two only log. The default 0 cancels whenever any work is found. Excluded work still
        // counts here, because exclusion happens afterwards.
        if (allWorkInfoFutureOrNull.size > workInfoListSizeMax) {
            // Matching is by substring on any tag, so excluding "periodic" keeps work tagged
            // "periodic_X".
            subStringTagToExclude?.let { tagExcluded ->
                allWorkInfoFutureOrNull.removeAll(allWorkInfoFutureOrNull.filter { workInfo: WorkInfo ->
                    workInfo.tags.any { tag: String ->
                        tag.contains(tagExcluded)
                    }
                })
            }

            allWorkInfoFutureOrNull.forEach { workInfo: WorkInfo ->
                workManager.cancelWorkById(workInfo.id).result.getSafely(duration)
            }
            // Worker prefs and the init enforcer's run time are reset only when cancellation ran.
            sharedPrefsHolder.clearAllWorkerSharedPrefs()
            provideInitFrequencyEnforcer(context).resetTimeOfRunInSharedPrefs()

        } else {
            // The logged size is that of the shared-tag query alone, without the tagsToAdd
            // results.
            xLog.d("There weren't any WorkInfo to cancel. workInfo.size = ${workInfoFutureOrNull?.size}, workInfoListSizeMax = $workInfoListSizeMax, ")
        }
        workManager.pruneWork().result.getSafely(duration)
    } else {
        xLog.w("WorkManager is not initialized.")
    }
}

fun createInputData(workType: String, isTest: Boolean = false) =
    inputDataBuilder(workType).putBoolean(IS_TEST_KEY, isTest).build()

/**
 * Only the first WorkInfo of the unique work is checked. Any exception, including a timeout, is
 * logged and gives false.
 */
fun doesUniquePeriodicWorkExist(
    periodicWorkType: String,
    timeout: IDuration = Duration(20L, TimeUnit.SECONDS)
): Boolean = runCatching {
    WorkManager.getInstance()
        .getWorkInfosForUniqueWork(periodicWorkType)
        .get(timeout.duration, timeout.timeUnit)
        .firstOrNull()
        ?.let {
            it.state in listOf(
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING,
                WorkInfo.State.BLOCKED
            )
        } ?: false
}.onFailure {
    xLog.w(it)
}.getOrDefault(false)

/**
 * Tags whose query fails or times out are dropped by mapNotNull, and the remaining lists are
 * concatenated.
 */
fun getAllWorkInfoForTags(
    workManager: WorkManager,
    tags: List<String>,
    duration: IDuration
) = mutableListOf<WorkInfo>().apply {
    addAll(
        tags.mapNotNull { workTag ->
            workManager.getWorkInfosByTag(workTag).getSafely(duration)
        }.flatten()
    )
}

/**
 * Only these three exceptions become null; unchecked ones such as CancellationException propagate.
 * The default wait of 10 seconds differs from getSafely's 30.
 */
fun <T> ListenableFuture<T>.getFutureResultSafely(
   duration: Long = 10L,
   timeUnit: TimeUnit = TimeUnit.SECONDS
): T? {
    return try {
        this.get(duration, timeUnit)
    } catch (interruptedException: InterruptedException) {
        null
    } catch (executionException: ExecutionException) {
        null
    } catch (timeoutException: TimeoutException) {
        null
    }
}

/**
 * Waits on the operation's result future, giving null on failure or timeout.
 */
@WorkerThread
fun Operation.getSafely(
    duration: Long = 30L,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): Operation.State.SUCCESS? = result.getSafely(duration, timeUnit)

/**
 * runCatching turns every Throwable, cancellation included, into null.
 */
@WorkerThread
fun <T> ListenableFuture<T>.getSafely(
    duration: Long = 30L,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): T? = runCatching {
    get(duration, timeUnit)
}.getOrNull()

@WorkerThread
fun <T> ListenableFuture<T>.getSafely(duration: IDuration): T? = getSafely(duration.duration, duration.timeUnit)

/**
 * Suspends without a timeout; a failure is logged at info level and returns an empty list.
 */
suspend fun WorkManager.getStatesOfUniqueWorkOrEmpty(uniqueWorkName: String): List<WorkInfo.State> {
    return runCatching {
        getWorkInfosForUniqueWork(uniqueWorkName).await().map { it.state }
    }.onFailure {
        xLog.i(it)
    }.getOrElse { listOf() }
}

fun inputDataBuilder(workType: String): Data.Builder = Data.Builder().putString(WORK_TYPE_KEY, workType)

/**
 * All three enforcers share the same preferences from provideEnqueueOneTimeSharedPrefs and differ
 * only in eventId and limit.
 */
fun provideCollectUnknownWithoutThreeCapturesEnforcer(
    context: Context,
    durationMillis: Long
) = EventEnforcer(
    eventId = WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES.name,
    sharedPreferences = context.provideEnqueueOneTimeSharedPrefs(),
    limitInMilliSeconds = durationMillis
)

fun provideFetchUmmEnforcer(context: Context, durationMillis: Long) = EventEnforcer(
    eventId = WorkEvent.FETCH_UMM.name,
    sharedPreferences = context.provideEnqueueOneTimeSharedPrefs(),
    limitInMilliSeconds = durationMillis
)

fun provideResultFailure(): ListenableWorker.Result = ListenableWorker.Result.failure()

fun provideResultSuccess(): ListenableWorker.Result = ListenableWorker.Result.success()

fun provideSendCapturesEnforcer(
    context: Context,
    durationMillis: Long
) = EventEnforcer(
    eventId = WorkEvent.SEND_CAPT.name,
    sharedPreferences = context.provideEnqueueOneTimeSharedPrefs(),
    limitInMilliSeconds = durationMillis
)

/**
 * Null when the Data has no work type key.
 */
fun provideWorkTypeString(data: Data) = data.getString(WORK_TYPE_KEY)

fun uniquePeriodicWorkDoesNotExist(periodicUniqueWorkName: String) =
    !doesUniquePeriodicWorkExist(periodicUniqueWorkName)

/**
 * Unlike doesUniquePeriodicWorkExist, this checks every WorkInfo, lets exceptions propagate and
 * waits without a timeout.
 */
suspend fun WorkManager.uniquePeriodicWorkExistsAndIsScheduled(uniqueWorkName: String): Boolean {
    val workInfos: MutableList<WorkInfo> = getWorkInfosForUniqueWork(uniqueWorkName).await()
    return workInfos.any { workInfo ->
        workInfo.state in listOf(
            WorkInfo.State.ENQUEUED,
            WorkInfo.State.RUNNING,
            WorkInfo.State.BLOCKED
        )
    }
}

/**
 * Any exception thrown by the context-free getInstance() counts as not initialized.
 */
fun workManagerIsInitialized() = runCatching { WorkManager.getInstance() }.isSuccess

fun workManagerIsNotInitialized() = workManagerIsInitialized().not()
