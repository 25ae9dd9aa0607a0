package io.neun

import com.google.protobuf.ByteString
import java.nio.ByteBuffer

/**
 * Returns a [ByteString] instance which contains the bytes in [this].
 */
fun ByteArray.toByteString(): ByteString =
  ByteString.copyFrom(this)

/**
 * Returns a [ByteString] instance which contains the bytes in [this].
 */
fun ByteBuffer.toByteString(): ByteString =
  ByteString.copyFrom(this)

/**
 * Gets the byte at the given index.
 *
 * @param index The index of the byte to get.
 * @return The byte at the given index.
 */
operator fun ByteString.get(index: Int): Byte =
  this.byteAt(index)

/**
 * Concatenates this byte string with the specified byte string.
 *
 * @param other The byte string to append.
 * @return The concatenated byte string.
 */
operator fun ByteString.plus(other: ByteString): ByteString =
  this.concat(other)

/**
 * Returns a [ByteString] instance holding the UTF-8 encoding of this string.
 *
 * @return the [ByteString] instance using UTF-8 encoding.
 */
fun String.toByteStringUtf8(): ByteString =
  ByteString.copyFromUtf8(this)
