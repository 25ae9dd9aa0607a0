/*
 * Writer that prints integer values as unsigned decimal text, quoting each one when quoteAll is
 * set. Every override converts its value through the matching Unsigned helper, renders it
 * unsigned, and then prints it quoted or plain.
 */
package io.neun

class UnsignedValueWriter(out: TextWriter, private val quoteAll: Boolean) : ValueWriter(out) {

    override fun writeByte(value: Byte) {
        if (quoteAll) printQuoted(UnsignedByte.toUnsignedString(UnsignedByte.toByte(value)))
        else print(UnsignedByte.toUnsignedString(UnsignedByte.toByte(value)))
    }

    override fun writeShort(value: Short) {
        if (quoteAll) printQuoted(UnsignedShort.toUnsignedString(UnsignedShort.toShort(value)))
        else print(UnsignedShort.toUnsignedString(UnsignedShort.toShort(value)))
    }

    /**
     * Integer.toUnsignedString reads its argument's bits as unsigned, so an argument of -1 prints
     * as 4294967295.
     */
    override fun writeInt(value: Int) {
        if (quoteAll) printQuoted(java.lang.Integer.toUnsignedString(UnsignedInt.toInt(value)))
        else print(java.lang.Integer.toUnsignedString(UnsignedInt.toInt(value)))
    }

    /**
     * Long.toUnsignedString does the same for 64 bits, so an argument of -1 prints as
     * 18446744073709551615.
     */
    override fun writeLong(value: Long) {
        if (quoteAll) printQuoted(
            java.lang.Long.toUnsignedString(
                UnsignedLong.toLong(
                    value
                )
            )
        )
        else print(java.lang.Long.toUnsignedString(UnsignedLong.toLong(value)))
    }
}
