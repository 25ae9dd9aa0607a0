/*
 * Declares saving a WorkPayload, removing one by string id, and clearing all.
 */
package io.neun

interface RecordStore {
    fun save(record: WorkPayload)
    fun remove(id: String)
    fun deleteAll()
}
