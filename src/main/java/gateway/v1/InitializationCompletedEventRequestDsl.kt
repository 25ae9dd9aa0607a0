/*
 * Pairs the dynamic and static device info into an InitializationCompletedEventRequest. Both
 * arguments are already built messages, so a DynamicDeviceInfo from DynamicDeviceInfoDsl must be
 * finished first. Each setter replaces its field in the wrapped builder, and _build returns the
 * request.
 */
package gateway.v1

/**
 * A DSL for building [InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest] instances.
 */
class InitializationCompletedEventRequestDsl private constructor(
	private val _builder: InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder
) {
	companion object {
		internal fun _create(builder: InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder): InitializationCompletedEventRequestDsl = InitializationCompletedEventRequestDsl(builder)
	}

	internal fun _build(): InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest = _builder.build()

	fun setDynamicDeviceInfo(value: DynamicDeviceInfoOuterClass.DynamicDeviceInfo) {
		_builder.setDynamicDeviceInfo(value)
	}

	fun setStaticDeviceInfo(value: StaticDeviceInfoOuterClass.StaticDeviceInfo) {
		_builder.setStaticDeviceInfo(value)
	}
}
