package io.vallelin.tracking.events.contracts

import android.content.Context
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType

/**
 * Interface class for custom settings to be used by the event service.
 *
 * @property aggregationLimit a [Long] for aggregation limit.
 * @property dbEntityListener a [DbEntityListener] instance for database callbacks.
 * @property enabled a [Boolean] for event service being enabled.
 * @property enabledTrackers Enabled list of [TrackerType] instances for the event tracker service.
 * @property eventApiContract The [EventApiContract] implementation for use by the event service.
 * @property eventLimit a [Long] for maximum number of events.
 * @property inMemoryIntervalMillis a [Long] for custom in-memory interval.
 * @property jobInfoTrackerIntervalMillis a [Long] for job info tracker interval.
 * @property jobSchedulerHelperContract [JobSchedulerHelperContract] for checking configured jobs.
 * @property locationManagerEnabled a [Boolean] for location manager being enabled.
 * @property minJobInfoCount a [Int] for min number of jobs that should be scheduled.
 * @property passiveLocReqAndroid10Enabled a [Boolean] for PASSIVE location request on Android 10+
 * @property passiveLocationEventManagerBroadcastReceiverConfig The [BroadcastReceiverConfig]
 * @property powerIntervalMillis a [Long] for the power tracker interval.
 * @property trackedAggregations a [List] of [AggregationName] instances being tracked.
 * @property trackedEvents a [List] of [EventName] instances being tracked.
 * @property uiModeTrackerIntervalMillis a [Long] for the UI mode tracker interval.
 * @property uniqueIdProvider The [UniqueIdProviderContract] implementation for use by the event service.
 */
interface EventServiceSettingsContract {
    /**
     * No range is enforced by this contract; implementations decide how zero or negative limits
     * behave.
     */
    val aggregationLimit: Long
    val dbEntityListener: DbEntityListener
    val enabled: Boolean
    /**
     * The contract does not link enabledTrackers to isTrackerEnabled, nor trackedEvents and
     * trackedAggregations to isTracked, so any consistency between them rests on the
     * implementation.
     */
    val enabledTrackers: List<TrackerType>
    /**
     * This is the only nullable member, so callers must handle a missing [EventApiContract].
     */
    val eventApiContract: EventApiContract?
    val eventLimit: Long
    val inMemoryIntervalMillis: Long
    val jobInfoTrackerIntervalMillis: Long
    val jobSchedulerHelperContract: JobSchedulerHelperContract
    val locationManagerEnabled: Boolean
    val minJobInfoCount: Int
    val passiveLocReqAndroid10Enabled: Boolean
    val passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig
    val powerIntervalMillis: Long
    val trackedAggregations: List<AggregationName>
    val trackedEvents: List<EventName>
    val uiModeTrackerIntervalMillis: Long
    /**
     * An implementation must supply a provider that accepts an Android [Context].
     */
    val uniqueIdProvider: UniqueIdProviderContract<Context>

    /**
     * @param aggregationName the [AggregationName] to check.
     * @return a [Boolean] for if [aggregationName] is being tracked.
     */
    fun isTracked(aggregationName: AggregationName): Boolean

    /**
     * @param aggregationName the [AggregationName] to check.
     * @return a [Boolean] for if [aggregationName] is not being tracked.
     */
    fun isNotTracked(aggregationName: AggregationName): Boolean {
        // Defined as the negation of isTracked so implementers only supply isTracked; overriding
        // this separately could make the two disagree.
        return !isTracked(aggregationName)
    }

    /**
     * @param eventName the [EventName] to check.
     * @return a [Boolean] for if [eventName] is being tracked.
     */
    fun isTracked(eventName: EventName): Boolean

    /**
     * @param eventName the [EventName] to check.
     * @return a [Boolean] for if [eventName] is not being tracked.
     */
    fun isNotTracked(eventName: EventName): Boolean {
        // Same rule as the aggregation overload: always the opposite of isTracked(eventName)
        // unless overridden.
        return !isTracked(eventName)
    }

    /**
     * @param trackerType the [TrackerType] to check.
     * @return a [Boolean] for if [trackerType] is enabled.
     */
    fun isTrackerEnabled(trackerType: TrackerType): Boolean

    /**
     * @param trackerType the [TrackerType] to check.
     * @return a [Boolean] for if [trackerType] is not enabled.
     */
    fun isTrackerDisabled(trackerType: TrackerType): Boolean {
        // Keeps isTrackerDisabled the exact complement of isTrackerEnabled; enabledTrackers is not
        // read here directly.
        return !isTrackerEnabled(trackerType)
    }
}
