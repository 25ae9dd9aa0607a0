/*
 * Builds table-bound observable results for a database and tracks registered ones in a set.
 */
package io.neun

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.Callable

class LiveDataProvider(
    val database: AppDatabase
) {
    /**
     * The set is keyed by identity, so equal but distinct objects are both kept, and removal needs
     * the same instance that was added.
     */
    val observers: MutableSet<androidx.lifecycle.n<*>> = Collections.newSetFromMap(
        IdentityHashMap<androidx.lifecycle.n<*>, Boolean>()
    )

    fun <T> createLiveData(
        tableNames: Array<String>,
        inTransaction: Boolean,
        callable: Callable<T>
    ): androidx.lifecycle.n<T> {
        return androidx.room.e(
            database,
            this,
            inTransaction,
            callable,
            tableNames
        )
    }

    /**
     * Adding the same instance twice keeps one entry, so a single unregister call removes it.
     */
    fun registerLiveData(liveData: androidx.lifecycle.n<*>) {
        observers.add(liveData)
    }

    fun unregisterLiveData(liveData: androidx.lifecycle.n<*>) {
        observers.remove(liveData)
    }
}
