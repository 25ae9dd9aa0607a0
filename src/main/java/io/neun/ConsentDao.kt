package io.neun

/**
 * Access to last_locations_items; the SDK's code calls no query on it.
 */
interface ConsentDao
