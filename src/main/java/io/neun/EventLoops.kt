/*
 * Returns an event loop bound to whichever thread calls it.
 */
package io.neun

import kotlinx.coroutines.BlockingEventLoop

fun createEventLoop(): CoroutineEventLoop {
    return BlockingEventLoop(Thread.currentThread())
}
