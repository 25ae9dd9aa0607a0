package io.vallelin.tracking.core.contracts

import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.Event

/** Told of each event a tracker stores. */
fun interface DbEntityListener {
    fun onDbEntity(dbEntity: Event.DbEntity)
}

interface JobSchedulerHelperContract {
    fun getAllPendingJobs(): List<JobInfoEntity>
}

/** Gives an id that stays the same for this installation. */
fun interface UniqueIdProviderContract<T> {
    fun provideUniqueId(source: T): String
}
