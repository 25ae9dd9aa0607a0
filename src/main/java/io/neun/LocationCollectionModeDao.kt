/*
 * Stores the current location collection mode in shared preferences as the enum's ordinal under
 * one key, with ordinal 0 as the default. The getter rereads the ordinal, maps it back through
 * values() and refreshes the cached field that the setter compares against.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class LocationCollectionModeDao(private val storage: StorageAccessor) : CollectionModeStore {

    companion object {
        private const val TAG = "AndroidLocationCollectionModeDao"
    }

    /**
     * The stored int is used as an index into values(), so it must be in range, and reordering the
     * enum's constants changes which mode a saved ordinal stands for.
     */
    private var currentMode: LocationCollection.Mode = LocationCollection.Mode.values()[storage.sharedPreferences().getInt("current_collection_mode",
        0)]

    override var currentCollectionMode: LocationCollection.Mode
        get() {
            val savedValue = storage.sharedPreferences().getInt("current_collection_mode", 0)
            currentMode = LocationCollection.Mode.values()[savedValue]
            return currentMode
        }
        set(value) {
            // Setting the mode it already holds only logs and skips the write.
            if (currentMode == value) {
                Logger.debug(TAG, "No need to change currentCollectionMode value. value is already $currentMode")
            } else {
                Logger.debug(TAG, "Storing currentCollectionMode as = $value")
                storage.sharedPreferences().edit().putInt("current_collection_mode", value.ordinal).apply()
                currentMode = value
            }
        }

}
