/*
 * Declares reads and writes on stored WorkSpecRecord rows keyed by a string id. It covers lookups
 * by id, name, time or state, counts of enqueued or unfinished work, and per-id updates to state,
 * run attempts, generation, output, period start, enqueue time and stop reason.
 */
package io.neun

import android.annotation.SuppressLint
import androidx.work.Data

/**
 * Data access for stored [WorkSpecRecord]s.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {

    public val countEnqueued: Int

    public fun getWorkSpec(id: String): WorkSpecRecord?

    public val scheduledWorkSpecs: List<WorkSpecRecord>

    public fun getRecentlyCompletedWorkSpecs(startingAt: Long): List<WorkSpecRecord>

    public fun hasUnfinishedWork(): Boolean

    public fun getPendingWorkSpecs(): List<WorkSpecRecord>

    public fun getWorkInfoPojosForName(tag: String): List<WorkSpecRecord.WorkInfoPojo>

    /**
     * Both the returned list and its elements are nullable, so callers must check each.
     */
    public fun getIdsForName(tag: String): List<String?>?

    public fun setOutput(id: String, output: Data)

    public fun setPeriodStartTime(id: String, periodStartTime: Long)

    public fun getStateByWorkId(id: String): WorkStatus.State

    public fun getWorkProgressForId(id: String): List<WorkSpecRecord.WorkProgress>

    /**
     * As with getIdsForName, the list and each id in it may be null.
     */
    public fun getDependentIds(id: String): List<String?>?

    public fun updateState(newState: WorkStatus.State, id: String): Int

    public fun incrementWorkSpecRunAttemptCount(id: String): Int

    public fun resetWorkSpecRunAttemptCount(id: String): Int

    public fun incrementGeneration(id: String)

    public fun updateCalculatedEnqueueTime(id: String, calculatedScheduleTime: Long): Int

    public fun setRunAttemptCount(id: String, runAttemptCount: Int)

    public fun delete(id: String)

    public fun setStopReason(workSpecId: String, stopReason: Int)

    public fun getOldestWorkSpecs(limit: Int): List<WorkSpecRecord>

    public fun countUnfinishedWork(): Int

    public fun getWorkSpecsForLimit(maxLimit: Int): List<WorkSpecRecord>

    public fun getGenerationCount(id: String): Int

    public val allWorkSpecs: List<WorkSpecRecord>

    public fun getInputDataForIds(id: String): List<Data>

    public fun updateWorkSpec(workSpec: WorkSpecRecord)

    public fun insertWorkSpec(workSpec: WorkSpecRecord)
}
