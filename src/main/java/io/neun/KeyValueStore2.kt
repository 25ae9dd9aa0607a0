package io.neun

/**
 * This interface provides an abstraction for the common operations of key-value stores.
 *
 */
internal interface KeyValueStore2 {
    /**
     * Returns a list of strings associated with the specified key in this key-value store.
     *
     * @param key The key whose associated list of strings is to be returned.
     * @return A list of strings associated with the specified key.
     */
    fun getStringList(key: String): List<String>

    /**
     * Adds a listener to this key-value store.
     *
     * @param listener The listener to be added.
     */
    fun addListener(listener: StringPair)

    /**
     * Removes the key-value pair associated with the specified key from this key-value store.
     *
     * @param key The key whose associated key-value pair is to be removed.
     */
    fun remove(key: String)

    /**
     * Associates the specified set of strings with the specified key in this key-value store.
     *
     * @param key The key with which the specified value is to be associated.
     * @param value The set of strings to be associated with the specified key.
     */
    fun putStringSet(key: String, value: Set<String>)

    /**
     * Contains optional functionality implementations
     */
    @Suppress("FunctionName")
    object Defaults {
        /**
         * Stores a set of strings under the given key in the given store.
         * @param keyValueStore2 the store to use
         * @param key the key to store the set under
         * @param set the set of strings to store
         */
        @Suppress("UNUSED")
        @Deprecated("Deprecated")
        @JvmStatic
        fun putStringSetCompat(
            keyValueStore2: KeyValueStore2,
            key: String,
            set: Set<String>
        ) {
            // @JvmStatic makes this callable as a static method from Java. The store, key and set
            // are passed on unchanged to KeyValueStore2Defaults.
            KeyValueStore2Defaults.putStringSet(keyValueStore2, key, set)
        }
    }
}
