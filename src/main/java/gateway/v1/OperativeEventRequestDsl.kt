/*
 * Wraps an OperativeEventRequest builder so an event request is filled field by field.
 * Identifiers, payload, signature and token pass as com.google.protobuf.f values, and device,
 * campaign and session data pass as their own messages. build() yields the request. Each setter
 * only delegates and replaces any earlier value of its field, so all of them must run before
 * build() for their values to appear.
 */
package gateway.v1

import gateway.v1.CampaignStateOuterClass.CampaignState
import gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
import gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest
import gateway.v1.SessionCountersOuterClass.SessionCounters
import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
import io.neun.OperativeEventMetadata

/**
 * A Kotlin DSL for building [OperativeEventRequest] instances.
 */
public class OperativeEventRequestDsl private constructor(
    private val builder: OperativeEventRequest.Builder,
) {
    public companion object {
        /**
         * The companion invoke allows OperativeEventRequestDsl(builder) despite the private
         * constructor. The same builder object is kept, so fields already set on it carry into the
         * result.
         */
        public operator fun invoke(builder: OperativeEventRequest.Builder): OperativeEventRequestDsl =
            OperativeEventRequestDsl(
                builder,
            )
    }

    public fun build(): OperativeEventRequest = builder.build()

    public fun setEventId(value: com.google.protobuf.f) {
        builder.setEventId(value)
    }

    public fun setCampaignState(value: CampaignState) {
        builder.setCampaignState(value)
    }

    public fun setDynamicDeviceInfo(value: DynamicDeviceInfo) {
        builder.setDynamicDeviceInfo(value)
    }

    public fun setEventPayload(value: com.google.protobuf.f) {
        builder.setEventPayload(value)
    }

    public fun setEventMetadata(value: OperativeEventMetadata) {
        builder.setEventMetadata(value)
    }

    public fun setEventSignature(value: com.google.protobuf.f) {
        builder.setEventSignature(value)
    }

    public fun setSessionCounters(value: SessionCounters) {
        builder.setSessionCounters(value)
    }

    public fun setEventName(value: String) {
        builder.setEventName(value)
    }

    public fun setStaticDeviceInfo(value: StaticDeviceInfo) {
        builder.setStaticDeviceInfo(value)
    }

    public fun setEventToken(value: com.google.protobuf.f) {
        builder.setEventToken(value)
    }
}
