/*
 * Exposes the shared COROUTINE_SUSPENDED marker from CoroutineSingletons through a getter.
 */
package io.neun

object CoroutineIntrinsics : CoroutineBase() {
    public val COROUTINE_SUSPENDED: Any
        get() = CoroutineSingletons.COROUTINE_SUSPENDED
}
