package io.vallelin.persistence.db.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract

/**
 * Static class for converting data types
 */
class TransitionEventContractConverter {

    companion object {

        /**
         * Shared by every conversion here. As an internal var it can be replaced within the
         * module, and each call uses the current instance.
         */
        internal var gson: Gson = Gson()


        /**
         * Converts a JSON String to an [ActivityTransitionEventContract].
         *
         * @param json String
         *
         * @return [ActivityTransitionEventContract]
         */
        @JvmStatic fun jsonToEvent(json: String): ActivityTransitionEventContract {
            val listType = object: TypeToken<ActivityTransitionEventContract>() {}.type
            return gson.fromJson(json, listType)
        }

        /**
         * Converts an [ActivityTransitionEventContract] to a JSON String.
         *
         * @param detectedActivity [ActivityTransitionEventContract]
         *
         * @return String
         */
        @JvmStatic fun eventToJson(detectedActivity: ActivityTransitionEventContract): String {
            return gson.toJson(detectedActivity)
        }

        /**
         * Converts a JSON String to a list of [ActivityTransitionEventContract].
         *
         * @param json String
         *
         * @return List<[ActivityTransitionEventContract]>
         */
        @JvmStatic fun jsonToEventList(json: String): List<ActivityTransitionEventContract> {
            // The anonymous subclass keeps the generic element type, which erasure drops from a
            // plain class literal, so Gson knows the target element type.
            val listType = object: TypeToken<List<ActivityTransitionEventContract>>() {}.type
            return gson.fromJson(json, listType)
        }

        /**
         * Converts a list of [ActivityTransitionEventContract] to a JSON String.
         *
         * @param detectedActivity List<[ActivityTransitionEventContract]>
         *
         * @return String
         */
        @JvmStatic fun eventListToJson(detectedActivity: List<ActivityTransitionEventContract>): String {
            // Passing the list type makes Gson serialize against the declared element type rather
            // than the erased runtime class of the list.
            val type = object: TypeToken<List<ActivityTransitionEventContract>>() {}.type
            return gson.toJson(detectedActivity, type)
        }
    }
}
