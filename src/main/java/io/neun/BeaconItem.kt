/*
 * Holds a beacon request's target URL, headers, JSON body and the time it was added.
 * StoredBeaconItem adds a row id and a BeaconEvent that can be attached later. Subclasses decide
 * how an item converts to a stored item, and the stored variant returns itself.
 */
package io.neun

import android.net.Uri
import org.json.JSONObject

abstract class BeaconItem {
    @JvmField
    val url: Uri
    @JvmField
    val headers: Map<String, String>
    @JvmField
    val body: JSONObject
    @JvmField
    val addTimestamp: Long

    // Constructor
    constructor(url: Uri, headers: Map<String, String>, body: JSONObject, addTimestamp: Long) {
        this.url = url
        this.headers = headers
        this.body = body
        this.addTimestamp = addTimestamp
    }

    // Getters
    fun getUrl(): Uri = url

    fun getHeaders(): Map<String, String> = headers

    fun getPayload(): JSONObject = body

    // Public abstract methods
    abstract fun getBeaconEvent(): BeaconEvent?
    abstract fun toBeaconEvent(): StoredBeaconItem

    /**
     * toBeaconEvent returns this same instance, so setting beaconEvent on the result also sets it
     * on the receiver.
     */
    class StoredBeaconItem : BeaconItem {
        /**
         * Starts null and is not assigned in this class, so getBeaconEvent returns null until a
         * caller sets the field.
         */
        @JvmField
        var beaconEvent: BeaconEvent? = null
        @JvmField
        val rowId: Long

        // Constructor
        constructor(url: Uri, headers: Map<String, String>, body: JSONObject, addTimestamp: Long, rowId: Long) : super(url, headers, body, addTimestamp) {
            this.rowId = rowId
        }

        // Getters
        override fun getBeaconEvent(): BeaconEvent? = beaconEvent

        override fun toBeaconEvent(): StoredBeaconItem = this

        fun getRowId(): Long = rowId
    }

    // ToString method
    override fun toString(): String {
        return "BeaconItem{url=$url, headers=$headers, addTimestamp=$addTimestamp"
    }
}
