/*
 * Holds a Waiter and renders it as WaiterEB(waiter) in toString.
 */
package io.neun

internal class WaiterWrapper(val waiter: Waiter) {
    override fun toString(): String {
        return "WaiterEB($waiter)"
    }
}
