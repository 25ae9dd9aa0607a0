/*
 * Holds five text fields describing one disclosure, all defaulting to empty, and makes them
 * Parcelable: writeToParcel stores them and the CREATOR companion rebuilds an instance through the
 * secondary constructor.
 */
package com.inmobi.cmp.presentation.components

import android.os.Parcel
import android.os.Parcelable

internal data class DisclosureInfo(
    val name: String = "",
    val type: String = "",
    val maxAge: String = "",
    val domain: String = "",
    val purposes: String = ""
) : Parcelable {

    // Missing strings in the parcel fall back to empty values
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Fields are written in the same order the Parcel constructor reads them; reordering either
     * side would shift values into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(maxAge)
        parcel.writeString(domain)
        parcel.writeString(purposes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisclosureInfo> {
        override fun createFromParcel(parcel: Parcel): DisclosureInfo {
            return DisclosureInfo(parcel)
        }

        override fun newArray(size: Int): Array<DisclosureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
