/*
 * Contract for resuming a continuation directly, or through tryResume, which returns a Boolean.
 */
package io.neun

import kotlin.coroutines.CoroutineContext

interface ContinuationHandle<R> {
    val context: CoroutineContext

    fun resume(value: R)
    fun tryResume(value: R, finishWith: Any?): Boolean
}
