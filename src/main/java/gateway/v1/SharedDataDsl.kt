/*
 * Fills the SharedData part of a UniversalRequest: create and update times as protobuf Timestamp
 * values, a Timestamps message, developer consent, PII and a token. Consent, PII and Timestamps
 * are passed in as finished messages, so they must be built beforehand with their own builders.
 * Each setter overwrites one field, and _build yields the SharedData that
 * UniversalRequestDsl.setSharedData accepts.
 */
package gateway.v1

import com.google.protobuf.Timestamp

/**
 * A DSL for building [UniversalRequestOuterClass.UniversalRequest.SharedData] instances.
 */
class SharedDataDsl private constructor(
    private val _builder: UniversalRequestOuterClass.UniversalRequest.SharedData.Builder
) {
    companion object {
        internal fun _create(builder: UniversalRequestOuterClass.UniversalRequest.SharedData.Builder): SharedDataDsl =
            SharedDataDsl(builder)
    }

    internal fun _build(): UniversalRequestOuterClass.UniversalRequest.SharedData = _builder.build()

    fun setCreateTime(value: Timestamp) {
        _builder.setCreateTime(value)
    }

    fun setConsent(value: DeveloperConsentOuterClass.DeveloperConsent) {
        _builder.setConsent(value)
    }

    fun setPii(value: PiiOuterClass.Pii) {
        _builder.setPii(value)
    }

    fun setUpdateTime(value: Timestamp) {
        _builder.setUpdateTime(value)
    }

    fun setToken(value: com.google.protobuf.f) {
        _builder.setToken(value)
    }

    fun setTimestamps(value: TimestampsOuterClass.Timestamps) {
        _builder.setTimestamps(value)
    }
}
