package io.neun

import android.annotation.SuppressLint
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SafeEmitter<T> internal constructor(
    internal var liveData: TimedTask<T>,
    context: CoroutineContext,
) : ValueEmitter<T> {
    /**
     * Appending Main.immediate replaces any dispatcher in context, and skips redispatch when
     * already on the main thread.
     */
    internal val dispatchContext: CoroutineContext = context + Dispatchers.Main.immediate

    /**
     * Runs [liveData]'s pending suspended work, then sets its value to the given [value],
     * both on [dispatchContext].
     */
    @SuppressLint("NullSafeMutableLiveData")
    override suspend fun emit(value: T) {
        withContext(dispatchContext) {
            liveData.runSuspended()
            liveData.setValue(value)
        }
    }
}
