/*
 * Wraps a Source and passes read, timeout and close straight to the delegate, so subclasses
 * override only the calls they change.
 */
package io.neun

import java.io.IOException

abstract class ForwardingSource(
    @get:JvmName("delegate") val delegate: Source
) : Source {
    fun _deprecated_delegate(): Source = delegate

    @Throws(IOException::class)
    override fun read(sink: BufferSource, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): TimeoutPolicy = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    override fun toString(): String = "${this::class.java.simpleName}($delegate)"
}
