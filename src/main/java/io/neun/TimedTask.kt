/*
 * Runs a suspending block through a TaskRunner in its own scope, on the main immediate dispatcher
 * with the given timeout. onStarted starts the runner and onStopped cancels it.
 */
package io.neun

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

internal class TimedTask<T>(
    context: CoroutineContext,
    timeout: Long,
    block: suspend TaskScope<T>.() -> Unit
) : TaskBase<T>() {

    private var task: TaskRunner<T>?

    init {
        val supervisor = SupervisorJob(context[Job])
        val taskScope = CoroutineScope(CoroutineDispatchers2.main.immediate + context + supervisor)
        // The callback clears the task field, so later start or stop calls do nothing.
        task = TaskRunner(this, block, timeout, taskScope) { task = null }
    }

    override fun onStopped() {
        super.onStopped()
        task?.cancel()
    }

    override fun onStarted() {
        super.onStarted()
        task?.start()
    }

    // Suspending no-op; completes immediately.
    suspend fun noOp() {
    }
}
