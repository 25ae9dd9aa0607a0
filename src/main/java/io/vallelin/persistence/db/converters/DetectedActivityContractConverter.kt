package io.vallelin.persistence.db.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.vallelin.persistence.core.models.contracts.DetectedActivityContract

/**
 * Static class for converting data types
 */
class DetectedActivityContractConverter {

    companion object {

        /**
         * Shared by every conversion here. As an internal var it can be replaced within the
         * module, and each call uses the current instance.
         */
        internal var gson: Gson = Gson()


        /**
         * Converts a JSON String to a [DetectedActivityContract].
         *
         * @param json String
         *
         * @return [DetectedActivityContract]
         */
        @JvmStatic fun jsonToActivity(json: String): DetectedActivityContract {
            val listType = object: TypeToken<DetectedActivityContract>() {}.type
            return gson.fromJson(json, listType)
        }

        /**
         * Converts a [DetectedActivityContract] to a JSON String.
         *
         * @param detectedActivity [DetectedActivityContract]
         *
         * @return String
         */
        @JvmStatic fun activityToJson(detectedActivity: DetectedActivityContract): String {
            return gson.toJson(detectedActivity)
        }

        /**
         * Converts a JSON String to a list of [DetectedActivityContract].
         *
         * @param json String
         *
         * @return List<[DetectedActivityContract]>
         */
        @JvmStatic fun jsonToActivityList(json: String): List<DetectedActivityContract> {
            // The anonymous subclass keeps the generic element type, which erasure drops from a
            // plain class literal, so Gson knows the target element type.
            val listType = object: TypeToken<List<DetectedActivityContract>>() {}.type
            return gson.fromJson(json, listType)
        }

        /**
         * Converts a list of [DetectedActivityContract] to a JSON String.
         *
         * @param detectedActivity List<[DetectedActivityContract]>
         *
         * @return String
         */
        @JvmStatic fun activityListToJson(detectedActivity: List<DetectedActivityContract>): String {
            val type = object: TypeToken<List<DetectedActivityContract>>() {}.type
            // Passing the list type makes Gson serialize against the declared element type rather
            // than the erased runtime class of the list.
            return gson.toJson(detectedActivity, type)
        }
    }
}
