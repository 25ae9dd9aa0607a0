/*
 * Holds a mutable list of callbacks and calls them in reverse order, last added first.
 */
package io.neun

@Suppress("TooManyFunctions")
internal class CallbackDispatcher {
    val callbacks = ArrayList<Callback>()

    fun invokeAll() {
        for (index in callbacks.lastIndex downTo 0) {
            callbacks[index].call()
        }
    }
}
