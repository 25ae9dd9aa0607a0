package io.neun

// Compared and printed as an unsigned value in 0..255.
@JvmInline
value class UnsignedByte(val value: Byte) : Comparable<UnsignedByte> {
    /**
     * Masking with 0xFF makes -1 compare above 127, as 255.
     */
    override fun compareTo(other: UnsignedByte): Int =
        (value.toInt() and 0xFF).compareTo(other.value.toInt() and 0xFF)

    override fun toString(): String = (value.toInt() and 0xFF).toString()

    companion object
}
