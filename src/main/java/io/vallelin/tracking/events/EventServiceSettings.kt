/*
 * Holds the event service's configuration in a data class. By default every tracker, event and
 * aggregation enum value is enabled, both limits are 1000, and the intervals are one minute except
 * the hourly job-info tracker. The isTracked and isTrackerEnabled checks are plain membership
 * tests on those lists, so an empty list turns that kind off.
 */
package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract

/**
 * eventApiContract has no default and may be null; EventNetworking fails every send while it is.
 */
data class EventServiceSettings(
    override val enabled: Boolean,
    override val eventApiContract: EventApiContract?,
    override val jobSchedulerHelperContract: JobSchedulerHelperContract,
    override val uniqueIdProvider: UniqueIdProviderContract<Context>,
    override val dbEntityListener: DbEntityListener = DbEntityListener { },
    override val enabledTrackers: List<TrackerType> = TrackerType.values().toList(),
    override val trackedEvents: List<EventName> = EventName.values().toList(),
    override val trackedAggregations: List<AggregationName> = AggregationName.values().toList(),
    override val aggregationLimit: Long = 1000,
    override val eventLimit: Long = 1000,
    override val inMemoryIntervalMillis: Long = 60_000,
    override val jobInfoTrackerIntervalMillis: Long = 3_600_000,
    override val powerIntervalMillis: Long = 60_000,
    override val uiModeTrackerIntervalMillis: Long = 60_000,
    override val minJobInfoCount: Int = 1,
    override val locationManagerEnabled: Boolean = false,
    override val passiveLocReqAndroid10Enabled: Boolean = false,
    override val passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig = BroadcastReceiverConfig()
) : EventServiceSettingsContract {
    // Example: with trackedAggregations = emptyList(), isTracked(LOCATION_PASSIVE_UPDATE_COUNTS)
    // is false; a duplicate in a list changes nothing.
    override fun isTracked(aggregationName: AggregationName) = aggregationName in trackedAggregations
    override fun isTracked(eventName: EventName) = eventName in trackedEvents
    // TrackerManager reads this only when its lazy trackers list is first built.
    override fun isTrackerEnabled(trackerType: TrackerType) = trackerType in enabledTrackers
}
