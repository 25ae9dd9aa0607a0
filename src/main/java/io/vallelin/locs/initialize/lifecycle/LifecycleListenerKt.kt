/*
 * Builds a LifecycleListener from optional lambdas; any callback left null does nothing, so
 * callers supply only the events they need.
 */
@file:JvmName("LifecycleListenerKt")

package io.vallelin.locs.initialize.lifecycle

fun LifecycleListener(
    onCreated: (() -> Unit)? = null,
    onEnteredForeground: (() -> Unit)? = null,
    onEnteredBackground: (() -> Unit)? = null
): LifecycleListener = object : LifecycleListener {
    override fun onCreated() {
        onCreated?.invoke()
    }

    override fun onEnteredForeground() {
        onEnteredForeground?.invoke()
    }

    override fun onEnteredBackground() {
        onEnteredBackground?.invoke()
    }
}
