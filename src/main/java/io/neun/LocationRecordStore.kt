/*
 * A Repository3 of LocationRecord values that declares no members of its own.
 */
package io.neun

internal class LocationRecordStore : Repository3<LocationRecord>()
