package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

/** Waits for the task's result; past timeoutMillis a TimeoutCancellationException is thrown. */
suspend fun <T> Task<T>.await(timeoutMillis: Long): T = withTimeout(timeoutMillis) { await() }

suspend fun <T> Task<T>.await(timeout: Duration): T = await(timeout.timeUnit.toMillis(timeout.duration))
