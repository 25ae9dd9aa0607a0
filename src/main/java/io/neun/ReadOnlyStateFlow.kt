/*
 * Exposes a StateFlow through a wrapper that forwards reads to the delegate, so callers cannot
 * cast it to a mutable flow; fusion goes to fuseStateFlow.
 */
package io.neun

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class ReadOnlyStateFlow<T>(
  private val delegate: StateFlow<T>,
  private val job: Job
) : StateFlow<T> by delegate, FusibleFlow<T> {

  override val value: T
    get() = delegate.value

  override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
    fuseStateFlow(this, context, capacity, onBufferOverflow)
}
