/*
 * A JobSupport-based deferred that starts active and is attached to the given parent job at
 * construction. Its await, completed, complete and completeExceptionally delegate to inherited
 * members, wrapping exceptions in CompletionCause.
 */
package io.neun

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport

/**
 * Concrete implementation of [CompletableDeferred] interface.
 */
@Suppress("LeakingThis")
class CompletableDeferredImpl<T>(job: Job?) : JobSupport(true),
    CompletableDeferred<T> {
    init {
        initParentJob(job)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun await(): T = O() as T

    override fun g0(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override val completed: T
        get() = c0() as T

    override fun completeExceptionally(exception: Throwable): Boolean = r0(CompletionCause(exception))

    override fun complete(value: T): Boolean = r0(value)
}
