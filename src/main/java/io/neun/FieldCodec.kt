/*
 * Declares a contract of mutable integer, flag and timestamp properties, with bulk integer-array
 * reads and writes; readValues is the only member declared to throw IOException, so Java callers
 * must handle it.
 */
package io.neun

import java.io.IOException

public interface FieldCodec {

    public var rank: Int
    public var cursor: Int
    public var index: Int
    public var size: Int
    public val weight: Int
    public var depth: Int
    public var offset: Int

    public var capacity: Int

    public var limit: Int

    public val step: Int

    public val isSelected: Boolean
    public val isOpen: Boolean

    @Throws(IOException::class)
    public fun readValues(): IntArray
    public var maximum: Int
    public var minimum: Int
    public var isReady: Boolean
    public var isLocked: Boolean

    public var isVisible: Boolean
    public fun setValues(values: IntArray)
    public var timestamp: Long
    public fun setEnabled(enabled: Boolean)
    public fun setActive(enabled: Boolean)

    public fun setPriority(value: Int)
}
