/*
 * Gives the lifecycle-bound coroutine scope of a LifecycleOwner through a top-level function or an
 * object.
 */
package io.neun

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

fun lifecycleScopeOf(owner: LifecycleOwner) = owner.lifecycle.coroutineScope

object LifecycleScopeKt {
    fun getLifecycleScope(owner: LifecycleOwner) = lifecycleScopeOf(owner)
}
