/*
 * Reads ahead in a buffered upstream without consuming it, copying from the shared buffer at its
 * own offset pos. It records the buffer's head segment and position, capturing them on first read
 * if the buffer was empty, so reading after upstream was consumed fails the check. Close only
 * marks this source.
 */
package io.neun

internal class PeekSource(private val upstream: BufferedSource) : Source {
  private val buffer = upstream.buffer
  private var expectedSegment: Segment? = buffer.head
  private var expectedPos = expectedSegment?.pos ?: -1
  private var closed = false
  private var pos: Long = 0

  override fun read(sink: BufferSource, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }

    check(expectedSegment == null || expectedSegment === buffer.head && expectedPos == buffer.head?.pos) {
      "Peek source is invalid because upstream source was used"
    }

    if (byteCount == 0L) return 0L
    // Asks upstream to hold at least one byte past the peek offset; if it cannot, -1 signals the
    // end of the stream.
    if (!upstream.request(pos + 1)) return -1L

    if (expectedSegment == null && buffer.head != null) {
      expectedSegment = buffer.head
      expectedPos = buffer.head!!.pos
    }

    val toCopy = minOf(byteCount, buffer.size - pos)
    buffer.copyTo(sink, pos, toCopy)
    pos += toCopy
    return toCopy
  }

  override fun timeout(): TimeoutPolicy = upstream.timeout()

  override fun close() {
    closed = true
  }
}
