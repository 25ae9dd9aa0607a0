package io.vallelin.tracking.core.events.models.types

/** What the event trackers record. */
sealed class Event {
    /** A recorded event that is stored in the tracking database. */
    interface DbEntity
}

enum class EventName { IN_MEMORY, APP_INFO_ON_UPDATE }

enum class AggregationName { LOCATION_PASSIVE_UPDATE_COUNTS }

enum class TrackerType { IN_MEMORY_TRACKER }

enum class MovementType { IN_VEHICLE, UNKNOWN }

enum class TransitionType { ENTER, EXIT }

enum class PowerEventType { CONNECTED, DISCONNECTED, UNKNOWN }

enum class BatteryEventType { CHARGING, DISCHARGING, UNKNOWN }
