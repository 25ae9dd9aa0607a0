package io.neun

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Converting back returns the original executor or dispatcher rather than wrapping it again.
 */
object DispatcherExecutors {
    /** Use the backing executor if this is an [ExecutorCoroutineDispatcher], else wrap this dispatcher in an [ExecutorDispatcherWrapper]. */
    fun CoroutineDispatcher.asExecutor(): Executor =
        (this as? ExecutorCoroutineDispatcher)?.executor ?: ExecutorDispatcherWrapper(this)

    /** Use the wrapped [dispatcher] if this is an [ExecutorDispatcherWrapper], else create a new dispatcher backed by this executor. */
    fun Executor.asDispatcher(): CoroutineDispatcher =
        (this as? ExecutorDispatcherWrapper)?.dispatcher ?: asCoroutineDispatcher()

    /** Create a new dispatcher backed by this executor service. */
    fun ExecutorService.toCoroutineDispatcher(): ExecutorCoroutineDispatcher =
        asCoroutineDispatcher()
}
