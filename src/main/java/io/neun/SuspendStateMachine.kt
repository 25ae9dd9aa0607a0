/*
 * Keeps the resume result and step label for a suspended runAuction call, and re-enters runAuction
 * each time it resumes.
 */
package io.neun

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

// Holds the suspended state of BidRequestClient.runAuction between resumptions.
class SuspendStateMachine(
    @JvmField
    val client: BidRequestClient,
    continuation: Continuation<Any?>
) : BaseContinuation(continuation) {
    @JvmField
    var savedClient: BidRequestClient? = null
    @JvmField
    var firstFlag: Ref.BooleanRef? = null
    @JvmField
    var secondFlag: Ref.BooleanRef? = null
    @JvmField
    var firstValue: Long = 0L
    @JvmField
    var secondValue: Long = 0L
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(obj: Any?): Any? {
        this.result = obj
        // Sets the sign bit of label and keeps its lower bits, so label 1 becomes
        // Integer.MIN_VALUE or 1.
        this.label = this.label or Integer.MIN_VALUE
        return this.client.runAuction(null as BidRequestClient.Params?, this)
    }
}
