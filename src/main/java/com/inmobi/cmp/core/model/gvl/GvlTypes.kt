package com.inmobi.cmp.core.model.gvl

/** A group of purposes and special features shown as one. */
class Stack(id: Int = 0, name: String = "") : GVLMapItem(id, name)

/** A category of data that vendors collect. */
class DataCategory(id: Int = 0, name: String = "") : GVLMapItem(id, name)

/** Languages of the vendor list's texts. */
enum class ConsentLanguages(val value: String) {
    EN("en")
}

/** What a vendor lookup in GVL is by. */
enum class PurposeOrFeature {
    PURPOSE,
    SPECIAL_PURPOSE,
    FEATURE,
    SPECIAL_FEATURE
}

/** The legal basis of a purpose lookup. */
enum class PurposeOrFeatureSubType {
    CONSENT,
    LEG_INT,
    FLEXIBLE
}

/** A vendor list address that must not be used. */
class GVLError : Exception("The vendor list must not be loaded from vendorlist.consensu.org")
