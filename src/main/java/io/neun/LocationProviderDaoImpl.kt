package io.neun

import androidx.room.RoomDatabase

/**
 * The LocationProviderDao of LcsDatabase.
 */
class LocationProviderDaoImpl(private val database: RoomDatabase) : LocationProviderDao
