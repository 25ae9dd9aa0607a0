package io.neun;

/**
 * Declares no members; it only gives MessageLiteOrBuilder a distinct type.
 */
public interface TaskScheduleMarker extends com.google.protobuf.MessageLiteOrBuilder {
}
