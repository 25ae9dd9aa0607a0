/*
 * Reads and writes the installation id under the "installation_id" preference. UuidGenerator makes
 * random UUID strings.
 */
package io.neun

/**
 * The installation id, created once and kept.
 */
class InstallationIdStore(private val storage: StorageAccessor) {
    /**
     * Answers null until write has stored an id.
     */
    fun read(): String? = storage.preferences().getString("installation_id", null)

    fun write(id: String) = storage.preferences().edit().putString("installation_id", id).apply()
}

object UuidGenerator {
    fun generate() = java.util.UUID.randomUUID().toString()
}
