/*
 * Converts lists of Int to JSON text and back with a shared Gson instance, so that a list can be
 * stored as one string.
 */
package io.vallelin.persistence.db.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Static class for converting data types
 */
class IntTypeConverters {

    companion object {

        internal var gson = Gson()


        /**
         *
         * @param someObjects List<[Int]>?
         * @return String
         */
        @JvmStatic fun listToString(someObjects: List<Int>?): String {
            // A null list and an empty list both become "[]", the toString of an empty list, which
            // stringToList reads back as an empty list, so null is not preserved.
            return when (someObjects != null && someObjects.isNotEmpty()) {
                true -> gson.toJson(someObjects)
                false -> emptyList<Int>().toString()
            }
        }

        /**
         *
         * @param data String?
         * @return List<[Int]>
         */
        @JvmStatic fun stringToList(data: String?): List<Int> {
            // Null or empty text returns an empty list without calling Gson.
            return when (data == null || data.isEmpty()) {
                true -> emptyList()
                false -> {
                    val listType = object: TypeToken<List<Int>>() {}.type
                    gson.fromJson(data, listType)
                }
            }
        }
    }
}
