/*
 * Declares a byte sink that is also an NIO WritableByteChannel, with writes of raw bytes, byte
 * ranges, strings, numbers and whole sources, plus emit, emitCompleteSegments and flush. The write
 * and emit methods return a ByteSink, so calls can be chained. writeAll returns a Long instead.
 */
package io.neun

import java.io.IOException
import java.nio.channels.WritableByteChannel

interface ByteSink : RawSink, WritableByteChannel {

    fun buffer(): SinkBuffer

    @Throws(IOException::class)
    fun writeByteString(byteString: ByteData): ByteSink

    @Throws(IOException::class)
    fun writeAll(source: RawSource): Long

    @Throws(IOException::class)
    fun emit(): ByteSink

    @Throws(IOException::class)
    fun emitCompleteSegments(): ByteSink

    @Throws(IOException::class)
    override fun flush()

    @Throws(IOException::class)
    fun write(source: ByteArray): ByteSink

    @Throws(IOException::class)
    fun write(source: ByteArray, offset: Int, byteCount: Int): ByteSink

    @Throws(IOException::class)
    fun writeByte(b: Int): ByteSink

    @Throws(IOException::class)
    fun writeDecimalLong(v: Long): ByteSink

    @Throws(IOException::class)
    fun writeHexadecimalUnsignedLong(v: Long): ByteSink

    @Throws(IOException::class)
    fun writeInt(i: Int): ByteSink

    @Throws(IOException::class)
    fun writeShort(s: Int): ByteSink

    @Throws(IOException::class)
    fun writeUtf8(string: String): ByteSink

    @Throws(IOException::class)
    fun writeUtf8(string: String, beginIndex: Int, endIndex: Int): ByteSink
}
