package io.vallelin.utils.core.threads

import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Executes a function on the [ThreadPoolExecutor] by creating
 * and calling a [Callable].
 *
 * @param [action] the function to be invoked.
 *
 * */
fun ThreadPoolExecutor.callExec(action: () -> Unit) = execute { Callable { action() }.call() }

/**
 * Convenience function.
 *
 * @return [Boolean] if the current [ThreadPoolExecutor] is alive or not.
 * */
fun ThreadPoolExecutor.isCurrentlyAlive(): Boolean = !isTerminating && !isShutdown && !isTerminated

/**
 *
 * An [ThreadPoolExecutor] that provide two times the number
 * of available processors as both the core- and maxPoolSize.
 *
 * In addition, the keepAlive of created threads is set to
 * five seconds.
 *
 * @return [ThreadPoolExecutor]
 *
 * */
fun provideWithThreadPoolExecutor(): ThreadPoolExecutor = ThreadPoolExecutor(
    Runtime.getRuntime().availableProcessors() * 2,
    Runtime.getRuntime().availableProcessors() * 2,
    5,
    TimeUnit.SECONDS,
    LinkedBlockingQueue()
)
