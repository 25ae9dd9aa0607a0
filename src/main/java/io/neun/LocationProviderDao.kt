package io.neun

/**
 * Access to location_provider; the SDK's code calls no query on it.
 */
interface LocationProviderDao
