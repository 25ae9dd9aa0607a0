package io.neun

import kotlin.coroutines.Continuation

/**
 * Start mode of a coroutine block, deciding how [startCoroutine] runs it.
 * [LAZY] does not start the block at all.
 */
public enum class StartMode {
    DEFAULT,

    LAZY,

    ATOMIC,

    UNDISPATCHED;

    public val isLazy: Boolean
        get() = this === LAZY

    /**
     * Runs block with receiver and completion in the way this mode selects.
     */
    public fun <R, T> startCoroutine(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        when (this) {
            DEFAULT -> block.startCancellable(receiver, completion)
            ATOMIC -> block.startAtomically(receiver, completion)
            UNDISPATCHED -> Undispatched.start(block, receiver, completion)
            // For LAZY nothing runs here and completion is not resumed.
            LAZY -> {} // will start lazily
        }
    }
}
