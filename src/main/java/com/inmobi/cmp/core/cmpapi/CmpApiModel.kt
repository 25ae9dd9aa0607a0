/*
 * Keeps the consent API's process-wide state in one singleton: whether GDPR applies, the consent
 * model and its string, CMP identity, statuses and an event listener queue. Callers read and write
 * these fields directly, with no synchronisation.
 */
package com.inmobi.cmp.core.cmpapi

import com.inmobi.cmp.core.cmpapi.status.CmpStatus
import com.inmobi.cmp.core.cmpapi.status.DisplayStatus
import com.inmobi.cmp.core.cmpapi.status.EventStatus
import com.inmobi.cmp.core.model.TCModel

internal object CmpApiModel {

    const val tcfPolicyVersion: Int = 2
    //GDPR Applies
    var gdprApplies: Boolean? = null

    //TCModel
    var tcModel: TCModel? = null

    //TC String
    var tcString: String? = null

    //CMP ID
    var cmpId: Int? = null

    //CMP version
    var cmpVersion: Int? = null

    const val apiVersion: String = "2"

    var eventStatus: EventStatus? = null

    val eventQueue: EventListenerQueue = EventListenerQueue()

    var cmpStatus: CmpStatus = CmpStatus.LOADING

    var disabled: Boolean = false

    var displayStatus: DisplayStatus = DisplayStatus.HIDDEN

    /**
     * Sets each var back to its declared initial value and empties the queue, keeping the same
     * queue instance.
     */
    fun reset() {
        cmpId = null
        cmpVersion = null
        eventStatus = null
        gdprApplies = null
        tcModel = null
        tcString = null
        cmpStatus = CmpStatus.LOADING
        disabled = false
        displayStatus = DisplayStatus.HIDDEN
        eventQueue.clear()
    }
}
