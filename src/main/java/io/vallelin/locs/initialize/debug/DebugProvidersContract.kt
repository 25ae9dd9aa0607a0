package io.vallelin.locs.initialize.debug

import io.vallelin.consent.network.contracts.ProvidersContract

/**
 * Reports the given coordinates as the device's place; the rest comes from providersContract.
 */
internal class DebugProvidersContract(
    private val coordinates: Pair<Double, Double>,
    private val providersContract: ProvidersContract
) : ProvidersContract by providersContract {
    override fun provideCoordinates(): Pair<Double, Double> = coordinates
}
