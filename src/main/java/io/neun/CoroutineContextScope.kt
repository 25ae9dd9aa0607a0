/*
 * Exposes a given CoroutineContext as a CoroutineScope, and its toString shows that context.
 */
package io.neun

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

internal class CoroutineContextScope(override val coroutineContext: CoroutineContext) :
    CoroutineScope {

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
