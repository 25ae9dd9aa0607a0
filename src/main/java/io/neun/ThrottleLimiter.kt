/*
 * Runs a suspending action only when a stored measurement entry is due, with a lock so that
 * callers run one at a time. emitThrottled loads the entry from the store by the windowMs id, then
 * keeps it in memory for later calls. The entry is due if it is pending or at least minIntervalMs
 * has passed since lastRunAt. In that case pending is cleared, lastRunAt is set to now, and the
 * entry is saved either before or after the action, depending on trailing.
 */
package io.neun

internal class ThrottleLimiter(
    val windowMs: Long,
    val minIntervalMs: Long,
    val leading: Boolean,
    val trailing: Boolean,
    val owner: ServiceLocator2,
    val action: suspend () -> Unit
) {
    val storage: MeasurementStore
    val mutex: SuspendLock
    @Volatile
    lateinit var lastEntry: MeasurementEntity
    @Volatile
    var hasEntry = false

    init {
        // The owner must also implement ComponentHolder, or this cast throws during construction.
        storage = (owner as ComponentHolder).components().measurementStore()
        mutex = LockFactory.createLock()

    }

    suspend fun emitThrottled() {
        mutex.lock(null)
        try {
            // Runs when the entry is flagged as pending or the minimum interval has passed
            val entry = if (hasEntry) lastEntry else storage.dao.findById(windowMs)
            // Example: with minIntervalMs 60000, an entry that is not pending and last ran at
            // 10000 becomes due at 70000; a missing entry is never due.
            val isDue = entry != null &&
                (entry.pending || System.currentTimeMillis() - entry.lastRunAt >= minIntervalMs)
            if (isDue) {
                lastEntry = entry!!
                hasEntry = true
                lastEntry.pending = false
                lastEntry.lastRunAt = System.currentTimeMillis()
                // With trailing true the action runs before the save, so an action that throws
                // leaves the stored row unchanged; otherwise the row is saved first.
                if (trailing) {
                    action()
                    storage.dao.update(lastEntry)
                } else {
                    storage.dao.update(lastEntry)
                    action()
                }
            }
        } finally {
            // Unlocking in finally frees the lock even when the action or the store throws.
            mutex.unlock(null)
        }
    }


    /**
     * Hash and equality use all six constructor values, while storage, the lock and the cached
     * entry are left out.
     */
    override fun hashCode(): Int {
        var result = windowMs.hashCode()
        result = 31 * result + minIntervalMs.hashCode()
        result = 31 * result + (if (leading) 1 else 0)
        result = 31 * result + (if (trailing) 1 else 0)
        result = 31 * result + owner.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThrottleLimiter) return false

        if (windowMs != other.windowMs) return false
        if (minIntervalMs != other.minIntervalMs) return false
        if (leading != other.leading) return false
        if (trailing != other.trailing) return false
        if (owner != other.owner) return false
        if (action != other.action) return false

        return true
    }

    override fun toString(): String = super.toString()
}
