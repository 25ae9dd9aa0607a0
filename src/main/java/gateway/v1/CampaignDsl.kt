/*
 * Fills a Campaign builder with a name, a status, start and expiry timestamps and two byte-typed
 * fields, then turns it into a message through _build. Every setter forwards one value to the
 * wrapped builder, so calling the same setter twice keeps only the last value, and the timestamps
 * must already be built Timestamps messages.
 */
package gateway.v1

/**
 * A DSL for building [CampaignStateOuterClass.Campaign] instances.
 */
class CampaignDsl private constructor(private val _builder: CampaignStateOuterClass.Campaign.Builder) {
	companion object {
		internal fun _create(builder: CampaignStateOuterClass.Campaign.Builder): CampaignDsl = CampaignDsl(builder)
	}

	internal fun _build(): CampaignStateOuterClass.Campaign = _builder.build()

	fun setCampaignData(value: com.google.protobuf.f) {
		_builder.setCampaignData(value)
	}

	fun setStatus(value: Int) {
		_builder.setStatus(value)
	}

	fun setExtraData(value: com.google.protobuf.f) {
		_builder.setExtraData(value)
	}

	fun setStartTimestamp(value: TimestampsOuterClass.Timestamps) {
		_builder.setStartTimestamp(value)
	}

	fun setName(value: String) {
		_builder.setName(value)
	}

	fun setExpiryTimestamp(value: TimestampsOuterClass.Timestamps) {
		_builder.setExpiryTimestamp(value)
	}
}
