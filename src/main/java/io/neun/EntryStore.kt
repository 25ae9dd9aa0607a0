/*
 * Stores EntryRecord values addressed by a key and an index. The AdUnit2 versions pass on that
 * unit's key and index.
 */
package io.neun

internal interface EntryStore {

    fun getEntry(adUnit: AdUnit2): EntryRecord? = findEntry(adUnit.key, adUnit.index)

    fun findEntry(key: String, index: Int): EntryRecord?

    fun getKeys(): List<String>

    fun addEntry(entry: EntryRecord)

    fun removeKey(key: String)

    fun removeEntry(adUnit: AdUnit2) = removeEntryAt(adUnit.key, adUnit.index)

    fun removeEntryAt(key: String, index: Int)
}
