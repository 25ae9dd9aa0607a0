/*
 * Encodes bytes as padded Base64 using either alphabet, and decodes text written in either
 * alphabet back to bytes. encode turns whole 3-byte groups into 4 characters, then pads a 1- or
 * 2-byte tail with '='. decode drops trailing padding and whitespace and skips whitespace inside
 * the text. It then packs 6 bits per character and emits 3 bytes per 4 characters. It returns null
 * on any other character, or when the leftover bits cannot form a byte.
 */
package io.neun

object Base64Codec {
    @JvmField
    val STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toByteArray()

    @JvmField
    val URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toByteArray()

    @JvmOverloads
    fun encode(data: ByteArray, alphabet: ByteArray = STANDARD_ALPHABET): String {
        // Every started 3-byte group yields 4 characters, so 4 bytes make 2 groups and 8
        // characters.
        val groupCount = (data.size + 2) / 3
        val out = ByteArray(groupCount * 4)
        var i = 0
        var op = 0
        // End of the whole 3-byte groups; the 0, 1 or 2 bytes after it go through the padded tail
        // below.
        val to = data.size - data.size % 3
        while (i < to) {
            val b0 = data[i].toInt()
            val b1 = data[i + 1].toInt()
            val b2 = data[i + 2].toInt()
            out[op] = alphabet[(b0 and 0xFF) shr 2]
            out[op + 1] = alphabet[((b0 and 0x03) shl 4) or ((b1 and 0xFF) shr 4)]
            out[op + 2] = alphabet[((b1 and 0x0F) shl 2) or ((b2 and 0xFF) shr 6)]
            out[op + 3] = alphabet[b2 and 0x3F]
            i += 3; op += 4
        }

        // Example: "Ma" leaves a 2-byte tail whose indices are 19, 22 and 4, giving "TWE=".
        when (data.size - to) {
            1 -> {
                val b0 = data[i].toInt()
                out[op] = alphabet[(b0 and 0xFF) shr 2]
                out[op + 1] = alphabet[(b0 and 0x03) shl 4]
                out[op + 2] = '='.code.toByte()
                out[op + 3] = '='.code.toByte()
            }
            2 -> {
                val b0 = data[i].toInt()
                val b1 = data[i + 1].toInt()
                out[op] = alphabet[(b0 and 0xFF) shr 2]
                out[op + 1] = alphabet[((b0 and 0x03) shl 4) or ((b1 and 0xFF) shr 4)]
                out[op + 2] = alphabet[(b1 and 0x0F) shl 2]
                out[op + 3] = '='.code.toByte()
            }
        }

        return String(out, Charsets.US_ASCII)
    }

    fun decode(str: String): ByteArray? {
        var end = str.length

        while (end > 0 && (str[end - 1] == '=' || str[end - 1] == '\n' || str[end - 1] == '\r' || str[end - 1] == ' ' || str[end - 1] == '\t')) end--
        val out = ByteArray((end * 6L / 8).toInt())
        var bits = 0
        var shift = 0
        var outIdx = 0
        var i = 0

        while (i < end) {
            var c = str[i].code

            // Letters map to 0 to 51 and digits to 52 to 61, and the 62nd and 63rd characters of
            // both alphabets are accepted; an inner '=' is rejected.
            when (c) {
                in 65..90 -> c -= 65
                in 97..122 -> c -= 71
                in 48..57 -> c += 4
                43, 45 -> c = 62
                47, 95 -> c = 63
                '\n'.code, '\r'.code, ' '.code, '\t'.code -> {
                    i++
                    continue
                }
                else -> return null
            }

            // bits is never reset, but each flush reads only its low 24 bits, which hold the
            // current group.
            bits = (bits shl 6) or c
            shift++

            if (shift % 4 == 0) {
                out[outIdx++] = (bits shr 16).toByte()
                out[outIdx++] = (bits shr 8).toByte()
                out[outIdx++] = bits.toByte()
            }
            i++
        }

        // One leftover character holds only 6 bits, too few for a byte; two leftovers yield one
        // byte and three yield two.
        when (shift % 4) {
            1 -> return null
            2 -> out[outIdx++] = ((bits shl 12) shr 16).toByte()
            3 -> {
                bits = bits shl 6
                out[outIdx++] = (bits shr 16).toByte()
                out[outIdx++] = (bits shr 8).toByte()
            }
        }
        return if (outIdx == out.size) out else out.copyOf(outIdx)
    }
}
