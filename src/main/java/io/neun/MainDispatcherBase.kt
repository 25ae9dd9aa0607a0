/*
 * Base for main-thread coroutine dispatchers. Its toString names the dispatcher as the main
 * dispatcher or as that dispatcher's immediate variant when it is that exact instance. Any other
 * dispatcher falls back to its simple class name and hex address.
 */
package io.neun

import kotlinx.coroutines.CoroutineDispatcher

public abstract class MainDispatcherBase(): CoroutineDispatcher() {
    /**
     * Immediate variant of this dispatcher; may throw [UnsupportedOperationException].
     */
    public abstract val immediate: MainDispatcherBase

    public fun describeMain(): String? {
        val main = Dispatchers2.main()
        return when {
            this === main -> "Dispatchers.Main"
            else -> {
                // A main dispatcher without an immediate variant throws
                // UnsupportedOperationException, which is treated as no match.
                val immediate = try {
                    main.immediate
                } catch (e: UnsupportedOperationException) {
                    /* Immediate dispatcher may not be implemented. */
                    null
                }
                if (this === immediate) "Dispatchers.Main.immediate" else null
            }
        }
    }

    override fun toString(): String = describeMain() ?: "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}"
}
