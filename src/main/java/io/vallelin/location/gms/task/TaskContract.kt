package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task

import io.vallelin.utils.core.time.Duration

interface TaskContract<TASK_RESULT> {

    val taskTimeout: Duration

    /**
     * provide the [Task] used for removals.
     *
     * @return [Task].
     */
    suspend fun provideRemovalTask(): Task<TASK_RESULT>

    /**
     * provide result producing [Task] for requesting.
     *
     * @return [Task].
     */
    suspend fun provideRequestTask(): Task<TASK_RESULT>

    /**
     * The default waits with the Duration-based await. awaitTaskResultUnit routes through this
     * method, so an override also changes it.
     */
    suspend fun awaitTaskResult(task: Task<TASK_RESULT>, timeout: Duration): TASK_RESULT {
        return task.await(timeout)
    }

    suspend fun awaitTaskResultUnit(task: Task<TASK_RESULT>, timeout: Duration) {
        awaitTaskResult(task, timeout)
    }
}
