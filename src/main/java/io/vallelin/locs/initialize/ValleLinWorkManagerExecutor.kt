/*
 * Fixed-size thread pool with an unbounded queue, shared through a lazy companion instance. The
 * default size is processors minus one, clamped to 2 through 4, so 8 cores give 4.
 */
package io.vallelin.locs.initialize

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class ValleLinWorkManagerExecutor(nThreads: Int = Math.max(2, Math.min(Runtime.getRuntime()
        .availableProcessors() - 1, 4
))) : ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) {
    @Synchronized
    fun removeAndPurge() {
        // This removes only tasks still waiting in the queue; running tasks continue.
        queue.forEach { runnable -> remove(runnable) }
        purge()
    }

    companion object {
        internal val valleLinWorkManagerExecutor: ValleLinWorkManagerExecutor by lazy { ValleLinWorkManagerExecutor() }
    }
}
