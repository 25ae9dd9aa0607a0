/*
 * Waits for a Play services Task and reports its outcome through suspend callbacks; the Duration
 * overload converts the timeout to milliseconds and delegates to the millisecond overload.
 */
package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task

import io.vallelin.location.utils.tryCatchOnError
import io.vallelin.utils.core.time.Duration

/**
 * Helper class to allow for awaitTask functions.
 */
object TasksHelper {

    /**
     * Both callbacks are crossinline because they are invoked inside the lambda passed to
     * tryCatchOnError, not directly in this function body.
     */
    suspend inline fun <TASK_RESULT> awaitTask(
        task: Task<TASK_RESULT>,
        timeoutMillis: Long,
        crossinline onSuccess: suspend () -> Unit,
        crossinline onError: suspend (throwable: Throwable) -> Unit
    ): Boolean {

        // The second lambda passes whatever throwable it receives straight to onError.
        return tryCatchOnError({

            task.await(timeoutMillis)

            // A task that completes without success, such as a failed or cancelled one, still
            // reaches onError, with a new Throwable naming the task.
            when {
                task.isSuccessful -> onSuccess()
                else -> onError(Throwable("Task failed $task"))
            }

        }, { onError(it) })
    }

    suspend inline fun <TASK_RESULT> awaitTask(
        task: Task<TASK_RESULT>,
        timeout: Duration,
        crossinline onSuccess: suspend () -> Unit,
        crossinline onError: suspend (throwable: Throwable) -> Unit
    ): Boolean {
        // For example, Duration(30, TimeUnit.SECONDS) becomes 30000 milliseconds.
        return awaitTask(task, timeout.timeUnit.toMillis(timeout.duration), onSuccess, onError)
    }

}
