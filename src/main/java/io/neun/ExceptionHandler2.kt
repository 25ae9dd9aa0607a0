/*
 * Coroutine context element that is handed exceptions and is found in a context by its Key.
 */
package io.neun

import kotlin.coroutines.CoroutineContext

interface ExceptionHandler2 : CoroutineContext.Element {

    fun handleException(context: CoroutineContext, exception: Throwable)

    companion object Key : CoroutineContext.Key<ExceptionHandler2>
}
