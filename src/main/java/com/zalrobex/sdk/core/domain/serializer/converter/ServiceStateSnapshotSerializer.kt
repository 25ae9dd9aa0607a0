/*
 * Converts a ServiceStateSnapshot to and from a flat Gson JsonObject. Serializing writes each
 * enum-like field as its integer value, the bandwidth list as a JSON array, and the NR info as a
 * nested object. Deserializing wraps the object in JsonServiceStateSnapshot, which reads most
 * fields from the JSON only when they are first accessed. It falls back to an unknown or default
 * value when a key is absent. Both directions share one Gson instance held in the companion
 * object.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CoverageLevel
import com.zalrobex.weplansdk.DuplexMode
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.NrFrequencyRange
import com.zalrobex.weplansdk.NrInfo
import com.zalrobex.weplansdk.NrState
import com.zalrobex.weplansdk.RadioTechnology
import com.zalrobex.weplansdk.RoamingState
import com.zalrobex.weplansdk.ServiceStateSnapshot
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ServiceStateSnapshotSerializer : ItemSerializer<ServiceStateSnapshot> {

    /**
     * A null source yields a null result rather than a JsonNull, so callers must handle null.
     */
    override fun serialize(src: ServiceStateSnapshot?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? =
        src?.let {
            JsonObject().apply {
                addProperty("duplex_mode", src.duplexMode.value)
                addProperty("channel", src.channel)
                addProperty("data_radio", src.dataRadio.value)
                addProperty("voice_radio", src.voiceRadio.value)
                add("bandwidth_list", gson.toJsonTree(src.bandwidthList, bandwidthListType))
                addProperty("carrier_aggregation", src.isCarrierAggregation)
                addProperty("data_coverage", src.dataCoverage.value)
                addProperty("voice_coverage", src.voiceCoverage.value)
                addProperty("voice_roaming", src.voiceRoaming.value)
                addProperty("data_roaming", src.dataRoaming.value)
                addProperty("data_nr_state", src.dataNrState.value)
                addProperty("nr_frequency_range", src.nrFrequencyRange.value)
                // The key is written only for non-empty NR info; on reading, a missing key becomes
                // NrInfo.Unknown.
                if (!src.dataNrInfo.isEmpty()) {
                    add("data_nr_info", gson.toJsonTree(src.dataNrInfo, NrInfo::class.java))
                }
            }
        }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ServiceStateSnapshot? =
        json?.let {
            // The cast throws ClassCastException for any element that is not an object, such as an
            // array, a primitive or JsonNull.
            JsonServiceStateSnapshot(it as JsonObject)
        }

    companion object {
        /**
         * The TypeToken keeps the generic List<Int> type so Gson can rebuild the element type
         * despite erasure; the same type is used for writing and reading.
         */
        private val bandwidthListType = object: TypeToken<List<Int>>() {}.type

        /**
         * Built by GsonFactory for NrInfo on first use and then reused by the serializer and every
         * wrapper instance.
         */
        private val gson: Gson by lazy { GsonFactory.Factory.gsonFor(listOf(NrInfo::class.java)) }
    }

    /**
     * Most properties are lazy, so a malformed value such as a non-numeric string throws only when
     * that property is first read, not during deserialize.
     */
    class JsonServiceStateSnapshot(json: JsonObject): ServiceStateSnapshot {
        override val duplexMode: DuplexMode by lazy {
            // The elvis default covers only a missing key; a key holding JSON null returns a
            // JsonNull, and asInt on it throws.
            json["duplex_mode"]?.let {
                DuplexMode.Factory.fromInt(it.asInt)
            } ?: DuplexMode.Unknown
        }

        override val channel: Int by lazy {
            // A missing channel reads as -1.
            json["channel"]?.asInt ?: -1
        }

        override val dataRadio: RadioTechnology by lazy {
            json["data_radio"]?.let {
                RadioTechnology.Factory.fromInt(it.asInt)
            } ?: RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        }

        override val voiceRadio: RadioTechnology by lazy {
            json["voice_radio"]?.let {
                RadioTechnology.Factory.fromInt(it.asInt)
            } ?: RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        }

        /**
         * Unlike the other properties, this one is parsed eagerly in the constructor, so a present
         * but non-array value makes the deserialize call itself fail.
         */
        override val bandwidthList: List<Int> =
            if (json.has("bandwidth_list")) {
                gson.fromJson(json.getAsJsonArray("bandwidth_list"), bandwidthListType)
            } else {
                listOf()
            }

        override val isCarrierAggregation: Boolean by lazy {
            json["carrier_aggregation"]?.asBoolean ?: false
        }

        override val dataCoverage: CoverageLevel by lazy {
            json["data_coverage"]?.let {
                CoverageLevel.CoverageLevelFactory.fromInt(it.asInt)
            } ?: CoverageLevel.COVERAGE_UNKNOWN
        }

        override val voiceCoverage: CoverageLevel by lazy {
            json["voice_coverage"]?.let {
                CoverageLevel.CoverageLevelFactory.fromInt(it.asInt)
            } ?: CoverageLevel.COVERAGE_UNKNOWN
        }

        override val voiceRoaming: RoamingState by lazy {
            json["voice_roaming"]?.let {
                RoamingState.Factory.fromInt(it.asInt)
            } ?: RoamingState.Unknown
        }

        override val dataRoaming: RoamingState by lazy {
            json["data_roaming"]?.let {
                RoamingState.Factory.fromInt(it.asInt)
            } ?: RoamingState.Unknown
        }

        override val dataNrState: NrState by lazy {
            json["data_nr_state"]?.let {
                NrState.Factory.fromInt(it.asInt)
            } ?: NrState.None
        }

        override val nrFrequencyRange: NrFrequencyRange by lazy {
            json["nr_frequency_range"]?.let {
                NrFrequencyRange.Factory.fromInt(it.asInt)
            } ?: NrFrequencyRange.Unknown
        }

        override val dataNrInfo: NrInfo by lazy {
            json["data_nr_info"]?.let {
                // The nested object is parsed with the shared Gson, the same one that wrote it in
                // serialize.
                gson.fromJson(it.asJsonObject, NrInfo::class.java)
            } ?: NrInfo.Unknown
        }

    }
}
