/*
 * Listener for the stages of a WorkTask: creation, a result with runtime extras, cancellation, and
 * retry or failure with a status code.
 */
package io.neun

import androidx.work.WorkerParameters

public interface WorkTaskCallback {
    fun onCreated(task: WorkTask)
    fun onResult(task: WorkTask, result: WorkerParameters.RuntimeExtras)
    fun onCancelled(task: WorkTask)
    fun onRetry(task: WorkTask, statusCode: Int)
    fun onFailed(task: WorkTask, statusCode: Int)
}
