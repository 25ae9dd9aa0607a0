package io.neun

import java.util.concurrent.atomic.AtomicReference

object BufferPool {

    const val maxPoolSize = 4096 * 16

    @JvmField
    val EMPTY_CHUNK = ByteChunk(ByteArray(0), 0, 0, false, false)

    /**
     * Number of shard pools (must be a power of 2).
     *
     * Equals the CPU core count rounded up to a power of two.
     */
    @JvmField
    val stripeCount = java.lang.Integer.highestOneBit(
        2 * Runtime.getRuntime().availableProcessors() - 1
    )

    /**
     * Striped shard pools.
     */
    @JvmField
    val pools = Array(stripeCount) {
        AtomicReference<ByteChunk?>()
    }

    @JvmStatic
    fun recycle(segment: ByteChunk) {
        // Only an unlinked segment may be pooled; a segment still in a chain would corrupt the
        // shard list.
        require(segment.next == null && segment.owner == null)

        if (segment.shared) return

        val ref = getPool()
        // Swapping in EMPTY_CHUNK marks the shard busy, so a concurrent caller skips the pool
        // instead of waiting.
        val current = ref.getAndSet(EMPTY_CHUNK)

        if (current === EMPTY_CHUNK) return

        val byteCount = current?.limit ?: 0

        if (byteCount >= maxPoolSize) {
            ref.set(current)
            return
        }

        segment.next = current
        segment.pos = 0
        // The head's limit holds the shard's total pooled bytes: pushing onto a head at 8192 gives
        // 16384, so the 65536 cap keeps eight chunks.
        segment.limit = byteCount + 8192
        ref.set(segment)
    }

    @JvmStatic
    fun obtain(): ByteChunk {
        val ref = getPool()
        val current = ref.getAndSet(EMPTY_CHUNK)

        // A busy or empty shard hands out a new chunk rather than blocking.
        if (current === EMPTY_CHUNK) return ByteChunk()

        if (current == null) {
            ref.set(null)
            return ByteChunk()
        }

        ref.set(current.next)
        current.next = null
        current.limit = 0
        return current
    }

    /**
     * Select a striped pool for the current thread.
     */
    fun getPool(): AtomicReference<ByteChunk?> {
        // Using thread.id spreads threads across shards
        val index = (Thread.currentThread().id and (stripeCount - 1L)).toInt()
        return pools[index]
    }
}
