package io.neun;

/**
 * Declares no members; it only gives BaseListener a distinct type.
 */
public interface TaskScheduleMarker extends BaseListener {
}
