/*
 * Exposes one shared Marker instance, noDecision, as a static field for Java callers.
 */
package io.nn.neun

object DecisionMarkers {
    @JvmField
    val noDecision: Any = Marker("NO_DECISION")
}
