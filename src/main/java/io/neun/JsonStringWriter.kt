/*
 * Builds JSON text in a pooled char array, with position counting the chars filled so far.
 * writeQuotedString first copies the whole string after an opening quote and scans that copy. If
 * no char is flagged in JsonEscapeTable, it just closes the quote; otherwise escapeString rewrites
 * the output from the first flagged char onward, overwriting the raw copy. Every write goes
 * through ensureCapacity to grow the array first. toString copies the filled prefix.
 */
package io.neun

public class JsonStringWriter : JsonWriter {
    /**
     * The array comes from BufferPool, and ensureCapacity may swap it for a larger copy. release
     * hands back whichever array is current at that point.
     */
    public var buffer: CharArray = BufferPool.obtain()
    /**
     * Number of chars written so far. The next write starts here, and toString reads buffer[0,
     * position).
     */
    public var position: Int = 0

    override fun writeRawString(s: String) {
        val remaining = s.length
        if (remaining == 0) return
        ensureRemaining(remaining)
        s.toCharArray(buffer, position, 0, remaining)
        position += remaining
    }

    override fun writeChar(char: Char) {
        ensureRemaining(1)
        buffer[position++] = char
    }

    override fun writeQuotedString(s: String) {
        var escapeIndex = -1
        val length = s.length
        // Room for the two quotes plus the raw chars. escapeString grows the buffer further when
        // escapes make the text longer.
        val escaped = 1 + length + 1

        ensureRemaining(escaped)

        val offset = position
        var cursor = offset
        buffer[cursor++] = '"'
        s.toCharArray(buffer, cursor)
        cursor += length

        // Scans the raw copy from just after the opening quote to its end. Chars whose code is at
        // or beyond the table size are never escaped.
        for (i in offset + 1..<cursor) {
            val ch = buffer[i]
            if (ch.code < JsonEscapeTable.flags().size && JsonEscapeTable.flags()[ch.code] != 0.toByte()) {
                escapeIndex = i

                // Subtracting offset + 1 turns the buffer index back into an index in s. For
                // example, with offset 10 and the first flagged char at buffer index 13, escaping
                // resumes at s[2] and writes from buffer index 13 onward.
                escapeString(escapeIndex - (offset + 1), escapeIndex, s)
                return
            }
        }
        // Reached only when no char needed escaping, because the raw copy is already in place.
        buffer[cursor++] = '"'
        position = cursor
    }

    fun escapeString(startOffset: Int, offset: Int, s: String) {
        var offset = offset
        val length = s.length
        var i = startOffset
        while (i < length) {
            // Reserves two slots on each pass, which is enough for a backslash pair or a plain
            // char.
            ensureCapacity(offset, 2)
            val character = s[i]
            if (character.code < JsonEscapeTable.flags().size) {
                val flag = JsonEscapeTable.flags()[character.code]
                if (flag != 0.toByte()) {
                    // Flag 1: the replacement comes from the escape string table
                    if (flag == 1.toByte()) {
                        val escaped = JsonEscapeTable.strings()[character.code]!!
                        // ensureCapacity returns offset unchanged, so this line only grows the
                        // buffer for a replacement string.
                        offset = ensureCapacity(offset, escaped.length)
                        escaped.toCharArray(buffer, offset)
                        offset += escaped.length
                        position = offset
                        i++
                        continue
                    }
                    // Other flags: backslash followed by the flag character
                    buffer[offset] = '\\'
                    // The flag byte itself becomes the char written after the backslash.
                    buffer[offset + 1] = flag.toUInt().toInt().toChar()
                    offset += 2
                    position = offset
                    i++
                    continue
                }
            }
            // position is not advanced for plain chars. The next escape or the closing quote sets
            // it.
            buffer[offset] = character
            ++offset
            ++i
        }
        offset = ensureCapacity(offset, 1)
        buffer[offset++] = '"'
        position = offset
    }

    fun ensureRemaining(size: Int) {
        ensureCapacity(position, size)
    }

    /**
     * Grows the buffer if needed and returns [offset] unchanged.
     */
    fun ensureCapacity(offset: Int, additional: Int): Int {
        // Grows when desired reaches the array size, to the larger of desired and twice offset.
        // With size 128, offset 100 and additional 40, the new size is max(140, 200) = 200. When
        // desired equals the size exactly, the array still grows.
        val desired = offset + additional
        if (buffer.size <= desired) {
            buffer = buffer.copyOf(desired.coerceAtLeast(offset * 2))
        }
        return offset
    }

    public fun release() {
        BufferPool.release(buffer)
    }

    override fun toString(): String {
        // Only the filled prefix is copied, so spare capacity never appears in the text.
        return String(buffer, 0, position)
    }

    override fun writeLong(value: Long) {
        writeRawString(value.toString())
    }
}
