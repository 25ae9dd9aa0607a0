package io.neun

/**
 * Registry of placements.
 */
interface PlacementRegistry : FileNodeRepository {
    /**
     * Register [requestParams] together with its [bundles].
     */
    fun register(requestParams: RequestParams, bundles: Collection<ServiceBundle>)

    /**
     * Check if [requestParams] is registered.
     */
    fun isRegistered(requestParams: RequestParams): Boolean
}
