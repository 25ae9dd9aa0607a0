/*
 * Converts column values to and from strings: EventName by its enum name, and metadata and string
 * lists as Moshi JSON. Nulls map to nulls, except in toStringList, which returns an empty list.
 */
package io.neun

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata
import org.torvodor.speedanalytics.lu.db.entities.EventName

/**
 * Column converters of the SDK tables: event names by enum name, metadata and string lists as JSON.
 */
class EventConverters {

    /**
     * The Kotlin reflection factory lets Moshi read Kotlin classes such as EventEntityMetadata by
     * their constructor parameters, with their defaults and nullability.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val metadataAdapter = moshi.adapter(EventEntityMetadata::class.java)
    private val listAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    fun eventNameToString(name: EventName?): String? = name?.name

    /**
     * valueOf throws IllegalArgumentException for a stored name that no constant has.
     */
    fun toEventName(value: String?): EventName? = value?.let { EventName.valueOf(it) }

    fun metadataToString(metadata: EventEntityMetadata?): String? = metadata?.let { metadataAdapter.toJson(it) }

    fun toMetadata(value: String?): EventEntityMetadata? = value?.let { metadataAdapter.fromJson(it) }

    fun fromStringList(list: List<String>?): String? = list?.let { listAdapter.toJson(it) }

    /**
     * A null column and a JSON null both become an empty list.
     */
    fun toStringList(value: String?): List<String> = value?.let { listAdapter.fromJson(it) } ?: emptyList()
}
