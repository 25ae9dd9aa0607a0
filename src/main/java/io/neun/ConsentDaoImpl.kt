package io.neun

import androidx.room.RoomDatabase

/**
 * The ConsentDao of LcsDatabase.
 */
class ConsentDaoImpl(private val database: RoomDatabase) : ConsentDao
