/*
 * Maps each location trigger to the NetworkType constant of the same name.
 */
package io.neun

public enum class LocationTrigger(internal val triggerType: NetworkType) {
    LOCATION_HAS_IMPROVED(triggerType = NetworkType.LOCATION_HAS_IMPROVED),
    LOCATION_EXPIRED(triggerType = NetworkType.LOCATION_EXPIRED),
}
