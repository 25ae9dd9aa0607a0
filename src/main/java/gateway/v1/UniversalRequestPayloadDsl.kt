/*
 * Fills the Payload of a UniversalRequest with request messages: ad data refresh, ad player
 * config, ad request, diagnostic events, initialization, initialization completed, operative event
 * and privacy update. Each argument is an already built message, and each setter forwards it to
 * the wrapped builder. diagnosticEventRequest is a property instead, so it can read back the
 * builder's current request as well as replace it. _build yields the Payload that
 * UniversalRequestDsl.payload accepts.
 */
package gateway.v1

/**
 * A DSL for building [UniversalRequestOuterClass.UniversalRequest.Payload] instances.
 */
class UniversalRequestPayloadDsl private constructor(
	private val _builder: UniversalRequestOuterClass.UniversalRequest.Payload.Builder
) {
	companion object {
		internal fun _create(builder: UniversalRequestOuterClass.UniversalRequest.Payload.Builder): UniversalRequestPayloadDsl = UniversalRequestPayloadDsl(builder)
	}

	internal fun _build(): UniversalRequestOuterClass.UniversalRequest.Payload = _builder.build()

	fun setAdDataRefreshRequest(value: AdDataRefreshRequestOuterClass.AdDataRefreshRequest) {
		_builder.setAdDataRefreshRequest(value)
	}

	fun setAdPlayerConfigRequest(value: AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest) {
		_builder.setAdPlayerConfigRequest(value)
	}

	fun setAdRequest(value: AdRequestOuterClass.AdRequest) {
		_builder.setAdRequest(value)
	}

	/**
	 * The getter reads from the builder, so after an assignment it returns the request just
	 * stored.
	 */
	var diagnosticEventRequest: DiagnosticEventRequestOuterClass.DiagnosticEventRequest
		get() = _builder.getDiagnosticEventRequest()
		set(value) {
			_builder.setDiagnosticEventRequest(value)
		}

	fun setInitializationCompletedEventRequest(value: InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest) {
		_builder.setInitializationCompletedEventRequest(value)
	}

	fun setInitializationRequest(value: InitializationRequestOuterClass.InitializationRequest) {
		_builder.setInitializationRequest(value)
	}

	fun setOperativeEventRequest(value: OperativeEventRequestOuterClass.OperativeEventRequest) {
		_builder.setOperativeEventRequest(value)
	}

	fun setPrivacyUpdateRequest(value: PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest) {
		_builder.setPrivacyUpdateRequest(value)
	}
}
