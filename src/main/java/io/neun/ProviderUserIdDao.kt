package io.neun

/**
 * Reads the provider user id that events carry.
 */
interface ProviderUserIdDao {
    fun userId(): String?
}
