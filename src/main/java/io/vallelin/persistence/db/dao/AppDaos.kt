/*
 * DAO contracts that AppDatabase_Impl implements: EventDao inserts one event and WorkReportDao
 * deletes old reports; the other interfaces declare no methods.
 */
package io.vallelin.persistence.db.dao

import io.vallelin.persistence.db.entity.EventEntity

interface EventDao {
    fun insert(eventEntity: EventEntity): Long
}

interface WorkReportDao {
    fun deleteWorkReportsOlderThan(createdAt: Long): Int
}

interface ActivityRecognitionDao
interface ActivityTransitionDao
interface ApiCallDao
interface BatchDao
interface BcnKnownDao
interface BCaptureDao
interface GeofenceDao
interface LocXDao
interface SignalDao
interface VisualLocXDao
interface XTechSignalDao
