/*
 * Holds vendor list data and answers which vendors declare a given purpose, special purpose,
 * feature or special feature. Callers fill the purpose and feature maps and `vendors`, then call
 * narrowVendorsTo, which rebuilds four private reverse indexes from ids to vendor-id sets. The
 * getVendorsWith methods read those indexes through getFilteredVendors and turn the ids back into
 * Vendor objects from `vendors`. Any query made before narrowing returns an empty map, because the
 * indexes start empty. The companion object holds the base URL and the file names derived from the
 * version and language.
 */
package com.inmobi.cmp.core.model.gvl

import com.inmobi.cmp.core.error.ErrorLogger
import com.inmobi.cmp.core.error.ErrorLoggerLevel
import com.inmobi.cmp.model.ChoiceError

class GVL {
    private var isLatest: Boolean = false
    var lastUpdated: Long? = null
    var tcfPolicyVersion: Int? = null
    var vendorListVersion: Int? = null
    var gvlSpecificationVersion: Int = 2
    var purposes: Map<String, Purpose> = emptyMap()
    var specialPurposes: Map<String, Purpose> = emptyMap()
    var features: Map<String, Feature> = emptyMap()
    var specialFeatures: Map<String, Feature> = emptyMap()
    /**
     * The getter is exposed to Java as getIsReady, and the value is always true.
     */
    @get:JvmName("getIsReady")
    val isReady: Boolean = true
    /**
     * Keyed by vendor id as a string. mapVendors reads vendors from here, so this map must be
     * filled before narrowing.
     */
    var vendors: MutableMap<String, Vendor> = mutableMapOf()
    /**
     * Replaced by narrowVendorsTo with the requested ids, including ids that mapVendors later
     * skips as unknown or deleted.
     */
    var vendorIds: MutableSet<Int> = mutableSetOf()
    private var fullVendorList: MutableMap<String, Vendor> = mutableMapOf()
    /**
     * Maps each purpose id string to its consent, legitimate-interest and flexible vendor sets.
     * Only mapVendors fills it.
     */
    private var byPurposeVendorMap: MutableMap<String, PurposeVendor> = mutableMapOf()
    /**
     * These three indexes map an id string to the set of vendor ids that declare it, and
     * mapVendors rebuilds them.
     */
    private var bySpecialPurposeVendorMap: MutableMap<String, MutableSet<Int>> = mutableMapOf()
    private var byFeatureVendorMap: MutableMap<String, MutableSet<Int>> = mutableMapOf()
    private var bySpecialFeatureVendorMap: MutableMap<String, MutableSet<Int>> = mutableMapOf()
    var stacks: Map<String, Stack>
    var dataCategories: Map<String, DataCategory>
    var lang: String
    private fun getFilteredVendors(
        purposeOrFeature: PurposeOrFeature,
        id: Int,
        subType: PurposeOrFeatureSubType?
    ): Map<String, Vendor?> {
        // Shadows the vendorIds property. It stays null when a feature or special feature index
        // has no entry for the id.
        var vendorIds: Set<Int>? = null
        val byIdVendors: MutableMap<String, Vendor?> = mutableMapOf()
        val purposeVendors: PurposeVendor? = byPurposeVendorMap[id.toString()]
        // For example, if purpose 1's consent set is {7}, then PURPOSE with CONSENT and id 1
        // selects {7}. A PURPOSE call with a null subType selects an empty set.
        when (purposeOrFeature) {
            PurposeOrFeature.PURPOSE -> {
                vendorIds = when (subType) {
                    PurposeOrFeatureSubType.CONSENT -> purposeVendors?.consent ?: setOf()
                    PurposeOrFeatureSubType.FLEXIBLE -> purposeVendors?.flexible ?: setOf()
                    PurposeOrFeatureSubType.LEG_INT -> purposeVendors?.legInt ?: setOf()
                    else -> setOf()
                }
            }

            PurposeOrFeature.FEATURE -> {
                vendorIds = byFeatureVendorMap[id.toString()]
            }

            PurposeOrFeature.SPECIAL_PURPOSE -> {
                vendorIds = bySpecialPurposeVendorMap[id.toString()]
            }

            PurposeOrFeature.SPECIAL_FEATURE -> {
                vendorIds = bySpecialFeatureVendorMap[id.toString()]
            }

            else -> null
        }
        // An indexed id that has no entry in `vendors` still appears in the result, with a null
        // value.
        vendorIds?.forEach { vendorId ->
            byIdVendors[vendorId.toString()] = vendors[vendorId.toString()]
        }
        return byIdVendors
    }

    // Rebuilds the purpose/feature lookup tables for the given vendors
    private fun mapVendors(vendorIds: Array<Int>) {
        // Each key known to the purpose and feature maps gets a fresh, empty bucket, so a repeated
        // narrowing does not keep sets from an earlier call. A vendor's id that is not a key here
        // finds no bucket and is skipped below.
        for (key in purposes.keys) {
            byPurposeVendorMap[key] = PurposeVendor()
        }
        for (key in specialPurposes.keys) {
            bySpecialPurposeVendorMap[key] = mutableSetOf()
        }
        for (key in features.keys) {
            byFeatureVendorMap[key] = mutableSetOf()
        }
        for (key in specialFeatures.keys) {
            bySpecialFeatureVendorMap[key] = mutableSetOf()
        }
        // Duplicate ids in the array collapse into a single entry in the set.
        this.vendorIds = vendorIds.toMutableSet()
        for (vendorId in this.vendorIds) {
            // Ids with no entry in `vendors` and vendors that have a deletedDate are left out of
            // every index.
            val vendor: Vendor = vendors[vendorId.toString()] ?: continue
            if (vendor.deletedDate != null) {
                continue
            }
            for (specialPurposeId in vendor.specialPurposes) {
                val specialPurposeVendors: MutableSet<Int>? = bySpecialPurposeVendorMap[specialPurposeId.toString()]
                if (specialPurposeVendors == null) {
                    continue
                }
                specialPurposeVendors.add(vendorId)
            }
            // For example, take vendor 7 with purposes [1, 3] and purposes keys "1" and "2". The
            // id 7 goes into purpose 1's consent set, and purpose 3 is skipped.
            for (purposeId in vendor.purposes) {
                val purposeVendor: PurposeVendor? = byPurposeVendorMap[purposeId.toString()]
                if (purposeVendor == null) {
                    continue
                }
                val consent: MutableSet<Int>? = purposeVendor.consent
                if (consent == null) {
                    continue
                }
                consent.add(vendorId)
            }
            for (purposeId in vendor.legIntPurposes) {
                val purposeVendor: PurposeVendor? = byPurposeVendorMap[purposeId.toString()]
                if (purposeVendor == null) {
                    continue
                }
                val legInt: MutableSet<Int>? = purposeVendor.legInt
                if (legInt == null) {
                    continue
                }
                legInt.add(vendorId)
            }
            for (purposeId in vendor.flexiblePurposes) {
                val purposeVendor: PurposeVendor? = byPurposeVendorMap[purposeId.toString()]
                if (purposeVendor == null) {
                    continue
                }
                val flexible: MutableSet<Int>? = purposeVendor.flexible
                if (flexible == null) {
                    continue
                }
                flexible.add(vendorId)
            }
            for (featureId in vendor.features) {
                val featureVendors: MutableSet<Int>? = byFeatureVendorMap[featureId.toString()]
                if (featureVendors == null) {
                    continue
                }
                featureVendors.add(vendorId)
            }
            for (specialFeatureId in vendor.specialFeatures) {
                val specialFeatureVendors: MutableSet<Int>? = bySpecialFeatureVendorMap[specialFeatureId.toString()]
                if (specialFeatureVendors == null) {
                    continue
                }
                specialFeatureVendors.add(vendorId)
            }
            // Writes the vendor back under the same key it was read from.
            this.vendors[vendorId.toString()] = vendor
        }
    }

    fun getVendorsWithConsentPurpose(purposeId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.PURPOSE, purposeId, PurposeOrFeatureSubType.CONSENT)
    }

    fun getVendorsWithFlexiblePurpose(purposeId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.PURPOSE, purposeId, PurposeOrFeatureSubType.FLEXIBLE)
    }

    fun getVendorsWithLegIntPurpose(purposeId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.PURPOSE, purposeId, PurposeOrFeatureSubType.LEG_INT)
    }

    fun getVendorsWithSpecialFeature(specialFeatureId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.SPECIAL_FEATURE, specialFeatureId, null)
    }

    fun getVendorsWithSpecialPurpose(specialPurposeId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.SPECIAL_PURPOSE, specialPurposeId, null)
    }

    fun getVendorsWithFeature(featureId: Int): Map<String, Vendor?> {
        return getFilteredVendors(PurposeOrFeature.FEATURE, featureId, null)
    }

    /**
     * This is the public entry that rebuilds every lookup index for the given vendor ids.
     */
    fun narrowVendorsTo(vendorIds: Array<Int>) {
        mapVendors(vendorIds)
    }

    /**
     * Language defaults to the EN value, and stacks and data categories start empty.
     */
    init {
        stacks = emptyMap()
        dataCategories = emptyMap()
        lang = ConsentLanguages.EN.value
    }

    companion object {
        var VERSION: Float? = null
            set(v) {
                field = v
                // Keeps versionedFilename in step with the version. For example, 2.0f gives
                // "archives/vendor-list-v2.0.json".
                versionedFilename = "archives/vendor-list-v${v}.json"
            }
        private val TAG: String = GVL::class.java.name
        val DEFAULT_LANGUAGE: ConsentLanguages = ConsentLanguages.EN
        var baseUrl: String = ""
            get() = field
            set(v) {
                // Base URLs pointing at vendorlist.consensu.org are rejected
                if (Regex("^https?://vendorlist.consensu.org/").containsMatchIn(v)) {
                    // The stored base URL keeps its previous value, and the error goes to both the
                    // console and the callback.
                    val gvlVendorlistConsensuError = GVLError()
                    ErrorLogger.log(
                        ChoiceError.TC_MODEL_PROPERTY_ERROR,
                        TAG,
                        gvlVendorlistConsensuError.message ?: "",
                        ErrorLoggerLevel.CONSOLE_AND_CALLBACK,
                        gvlVendorlistConsensuError
                    )
                } else {
                    field = if ((v != "" && !v.endsWith("/"))) v + "/" else v
                }
            }
        val latestFilename: String = "vendor-list.json"
        var versionedFilename: String = "archives/vendor-list-v${VERSION}.json"
        var LANG: String = DEFAULT_LANGUAGE.toString()
            set(v) {
                field = v
                // Keeps the language file name in step with LANG. For example, "fr" gives
                // "purposes-fr.json".
                languageFilename = "purposes-${v}.json"
            }
        var languageFilename: String = "purposes-${LANG}.json"
    }

}
