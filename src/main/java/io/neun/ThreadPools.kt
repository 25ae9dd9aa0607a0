package io.neun

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object ThreadPools {
    @JvmStatic
    fun newScheduledDispatcher(
        threads: Int,
        namePrefix: String
    ): ExecutorCoroutineDispatcher {
        require(threads >= 1) { "Expected at least one thread, but $threads specified" }

        val counter = AtomicInteger()
        return Executors.newScheduledThreadPool(threads) { r -> newThread(threads, namePrefix, counter, r) }.asCoroutineDispatcher()
    }

    @JvmStatic
    fun newThread(
        threads: Int,
        namePrefix: String,
        counter: AtomicInteger,
        it: Runnable
    ): Thread {
        // A one-thread pool uses the bare prefix as the thread name; larger pools number their
        // threads from 1 through the shared counter, e.g. io-1, io-2.
        val asThread = Thread(
            it,
            if (threads == 1) namePrefix
            else "$namePrefix-${counter.incrementAndGet()}"
        )

        // Daemon threads do not keep the JVM alive.
        asThread.isDaemon = true
        return asThread
    }
}
