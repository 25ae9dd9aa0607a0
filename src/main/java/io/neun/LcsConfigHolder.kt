/*
 * Keeps three values whose getters are crossed: getConfigA returns configB, getConfigB returns
 * configC, and getConfigC returns configA. isConfigEnabled asks TypeResultChecker whether configB
 * and configC are compatible.
 */
package io.neun

class LcsConfigHolder(
    private val configA: TypeParameterKey,
    private val configB: TypeResult,
    private val configC: TypeResult,
) {

    fun getConfigA(): TypeResult {
        return configB
    }

    fun getConfigB(): TypeResult {
        return configC
    }

    fun getConfigC(): TypeParameterKey {
        return configA
    }

    fun isConfigEnabled(): Boolean {
        return TypeResultChecker.isCompatible(
            configB,
            configC,
        )
    }
}
