package io.neun

import androidx.room.RoomDatabase

/**
 * The ConsentDao of LcsDatabase.
 */
class LocationItemDaoImpl(private val database: RoomDatabase) : ConsentDao
