/*
 * Enqueues unique one-time or periodic WorkManager work and reports the resulting WorkInfo state
 * to an optional callback. When workNamesGenerator.isEnabled() is true, the work is enqueued under
 * the generator's name for the given name. The code waits for the enqueue operation, then reads
 * the work's state by request id with a two-second timeout. A CANCELLED state makes it call
 * renew() and enqueue again from the same builder, and it repeats for as long as each attempt
 * reports CANCELLED. When the generator is disabled, the plain name is used and SUCCEEDED is
 * reported at once. enqueueOneTimeWork turns the callback into a FutureTask that yields the first
 * reported state.
 */
package org.torvodor.speedanalytics.lu.worker

import android.os.Handler
import androidx.annotation.Keep
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger

/**
 * Keeps no state of its own besides the two collaborators. Any naming state sits in
 * workNamesGenerator, which each cancelled attempt changes through renew().
 */
internal class EnqueueWorkersController(
    private val workManager: WorkManager,
    private val workNamesGenerator: WorkNamesGenerator,
) {

    companion object {
        private const val TAG = "EnqueueWorkersController"
    }

    /**
     * On the generator path the callback may receive any state, or null when the status could not
     * be read. On the other path it receives only SUCCEEDED.
     */
    fun enqueueUniqueOneTimeWork(
        name: String,
        enqueueBehavior: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        mainHandler: Handler,
        function: ((state: WorkInfo.State?) -> Unit)?
    ) {
        if (workNamesGenerator.isEnabled()) {
            startOneTimeWork(
                workManager = workManager,
                name = name,
                enqueueBehavior = enqueueBehavior,
                workRequestBuilder = workRequestBuilder,
                mainHandler = mainHandler
            ) {
                function?.invoke(it)
            }
        } else {
            // The name goes to WorkManager as given, with no generator mapping.
            workManager.enqueueUniqueWork(
                name,
                enqueueBehavior,
                workRequestBuilder.build()
            )
            // Reported right after the enqueue call, without waiting for the operation or reading
            // WorkInfo. Here SUCCEEDED only means that the enqueue was requested.
            function?.invoke(WorkInfo.State.SUCCEEDED)
        }
    }

    /**
     * Same two paths as the one-time variant, but with the periodic policy and request types. The
     * callback defaults to none.
     */
    fun enqueueUniquePeriodicWork(
        name: String,
        enqueueBehavior: ExistingPeriodicWorkPolicy,
        workRequestBuilder: PeriodicWorkRequest.Builder,
        mainHandler: Handler,
        function: ((state: WorkInfo.State?) -> Unit)? = null
    ) {
        if (workNamesGenerator.isEnabled()) {
            startPeriodicWork(
                workManager = workManager,
                name = name,
                enqueueBehavior = enqueueBehavior,
                workRequestBuilder = workRequestBuilder,
                mainHandler = mainHandler
            ) {
                function?.invoke(it)
            }
        } else {
            workManager.enqueueUniquePeriodicWork(
                name,
                enqueueBehavior,
                workRequestBuilder.build()
            )

            // As in the one-time path, this reports SUCCEEDED without checking the work's real
            // state.
            function?.invoke(WorkInfo.State.SUCCEEDED)
        }
    }

    // The returned task completes with the first state reported for the enqueued work.
    @Keep
    fun enqueueOneTimeWork(
        name: String,
        enqueueBehavior: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        mainHandler: Handler
    ): FutureTask<WorkInfo.State?> {
        // A mutable list shared by both lambdas carries the state from the callback into the
        // task's callable. getOrNull(0) gives null if the task is run before any state has been
        // added.
        var futureState: MutableList<WorkInfo.State?> = mutableListOf()
        val futureFunction: () -> WorkInfo.State? = { futureState.getOrNull(0) }
        val futureTask: FutureTask<WorkInfo.State?> = FutureTask<WorkInfo.State?>(futureFunction)
        enqueueUniqueOneTimeWork(
            name,
            enqueueBehavior,
            workRequestBuilder,
            mainHandler
        ) { state ->
            futureState.add(state)
            // run() executes the callable once. FutureTask ignores further run() calls after it
            // completes, so only the first reported state is kept. Callers of get() block until
            // this callback first fires.
            futureTask.run()
        }
        return futureTask
    }

    /**
     * Each attempt builds a new request from the same builder. The original callback is carried
     * through every retry, so it fires only for the first state that is not CANCELLED.
     */
    private fun startPeriodicWork(
        workManager: WorkManager,
        name: String,
        enqueueBehavior: ExistingPeriodicWorkPolicy,
        workRequestBuilder: PeriodicWorkRequest.Builder,
        mainHandler: Handler,
        function: ((state: WorkInfo.State?) -> Unit)?
    ) {
        observePeriodicWork(
            workManager = workManager,
            name = name,
            enqueueBehavior = enqueueBehavior,
            request = workRequestBuilder.build(),
            mainHandler = mainHandler
        ) { state ->
            // Cancelled work is enqueued again under a newly generated name.
            if (state == WorkInfo.State.CANCELLED) {
                workNamesGenerator.renew()
                Logger.debug(
                    TAG,
                    "enqueueUniquePeriodicWork | Retrying (state was: $state)" +
                            " with a new name for tag: $name"
                )
                startPeriodicWork(
                    workManager = workManager,
                    name = name,
                    enqueueBehavior = enqueueBehavior,
                    workRequestBuilder = workRequestBuilder,
                    mainHandler = mainHandler,
                    function = function
                )
            } else {
                // Non-cancelled states, including null, go to the caller once and end the retry
                // chain.
                function?.invoke(state)
            }
        }
    }

    private fun observePeriodicWork(
        workManager: WorkManager,
        name: String,
        enqueueBehavior: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest,
        mainHandler: Handler,
        function: (state: WorkInfo.State?) -> Unit
    ) {
        // WorkManager gets workNamesGenerator.getName(name) as the unique name. The raw name is
        // used only in logs and for retries.
        val enqueueOperation = workManager.enqueueUniquePeriodicWork(
            workNamesGenerator.getName(name),
            enqueueBehavior,
            request
        )
        // There are three outcomes. If the operation is done, the state is looked up. If it was
        // cancelled, or its status is unknown, the callback receives null.
        WorkFutures.onOperationResult(enqueueOperation) { result ->
            if (result.isDone) {
                // The lookup uses the request's id rather than the unique name, so it reads this
                // request's WorkInfo.
                val workStatusFuture = workManager.getWorkInfoById(request.id)
                // Waits up to 2 seconds for the WorkInfo. When no status arrives in time, status
                // and therefore state are null.
                WorkFutures.getWithTimeout(
                    future = workStatusFuture,
                    timeout = 2L,
                    timeUnit = TimeUnit.SECONDS,
                    mainHandler = mainHandler
                ) { status ->
                    val state = status?.state
                    Logger.debug(
                        TAG,
                        "enqueueUniquePeriodicWork | with name: $name -> state: $state"
                    )
                    // The callback runs before the null check, so a null state still reaches the
                    // caller. Because startPeriodicWork retries only on CANCELLED, a null state
                    // ends the attempt without a retry.
                    function(state)
                    if (state == null) {
                        Logger.error(
                            TAG,
                            "enqueueUniqueWork | Worker state is null (after timeout of " +
                                    "2 seconds), " +
                                    "can't decide if retry is relevant."
                        )
                    }
                }
            } else if (result.isCancelled) {
                Logger.error(
                    TAG,
                    "workManager.enqueueUniqueWork(..) | " +
                            "Future operation of enqueuing was canceled - $name"
                )
                function(null)
            } else {
                Logger.error(
                    TAG,
                    "workManager.enqueueUniqueWork(..) | Future operation of enqueuing is unknown " +
                            "- $name"
                )
                function(null)
            }
        }
    }

    /**
     * Mirrors startPeriodicWork for one-time requests. Cancelled attempts renew the name and
     * recurse, and any other state, including null, goes to the callback once.
     */
    private fun startOneTimeWork(
        workManager: WorkManager,
        name: String,
        enqueueBehavior: ExistingWorkPolicy,
        workRequestBuilder: OneTimeWorkRequest.Builder,
        mainHandler: Handler,
        function: ((state: WorkInfo.State?) -> Unit)?
    ) {
        observeOneTimeWork(
            workManager = workManager,
            name = name,
            enqueueBehavior = enqueueBehavior,
            request = workRequestBuilder.build(),
            mainHandler = mainHandler
        ) { state ->
            // Cancelled work is enqueued again under a newly generated name.
            if (state == WorkInfo.State.CANCELLED) {
                workNamesGenerator.renew()
                Logger.debug(
                    TAG,
                    "enqueueUniqueWork | Retrying (state was: $state)" +
                            " with a new name for tag: $name"
                )
                // The labelled return only leaves the lambda. The recursive call returns Unit, so
                // this acts like a plain call.
                return@observeOneTimeWork startOneTimeWork(
                    workManager = workManager,
                    name = name,
                    enqueueBehavior = enqueueBehavior,
                    workRequestBuilder = workRequestBuilder,
                    mainHandler = mainHandler,
                    function = function
                )
            } else {
                function?.invoke(state)
            }
        }
    }

    private fun observeOneTimeWork(
        workManager: WorkManager,
        name: String,
        enqueueBehavior: ExistingWorkPolicy,
        request: OneTimeWorkRequest,
        mainHandler: Handler,
        function: (state: WorkInfo.State?) -> Unit
    ) {
        // Uses the generator's name, the same way observePeriodicWork does.
        val enqueueOperation = workManager.enqueueUniqueWork(
            workNamesGenerator.getName(name),
            enqueueBehavior,
            request
        )
        WorkFutures.onOperationResult(enqueueOperation) { result ->
            if (result.isDone) {
                // As in the periodic path, the state is read by the id of the request just
                // enqueued.
                val workStatusFuture = workManager.getWorkInfoById(request.id)
                WorkFutures.getWithTimeout(
                    future = workStatusFuture,
                    timeout = 2L,
                    timeUnit = TimeUnit.SECONDS,
                    mainHandler = mainHandler
                ) { status ->
                    val state = status?.state
                    Logger.debug(
                        TAG, "enqueueUniqueWork | with name: $name -> state: $state",
                    )
                    // Runs the callback before logging the null case, so the caller sees null
                    // without a retry.
                    function(state)
                    if (state == null) {
                        Logger.error(
                            TAG,
                            "enqueueUniqueWork | Worker state is null (after timeout of " +
                                    "2 seconds), " +
                                    "can't decide if retry is relevant."
                        )
                    }
                }
            } else if (result.isCancelled) {
                Logger.error(
                    TAG,
                    "workManager.enqueueUniqueWork(..) | " +
                            "Future operation of enqueuing was canceled - $name"
                )
                function(null)
            } else {
                Logger.error(
                    TAG,
                    "workManager.enqueueUniqueWork(..) | Future operation of enqueuing is unknown " +
                            "- $name"
                )
                function(null)
            }
        }
    }

    /**
     * Passes the plain name without the generator mapping used when enqueuing.
     */
    fun cancelWork(name: String) {
        workManager.a(name)
    }

}
