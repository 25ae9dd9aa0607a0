/*
 * Records the bundle id, device model, manufacturer and OS version for an initialization request
 * in the wrapped builder. Each setter stores one string and replaces any earlier value for that
 * field. _build produces the InitializationDeviceInfo message from whatever has been set.
 */
package gateway.v1

/**
 * A DSL for building [InitializationRequestOuterClass.InitializationDeviceInfo] instances.
 */
class InitializationDeviceInfoDsl private constructor(
	private val _builder: InitializationRequestOuterClass.InitializationDeviceInfo.Builder
) {
	companion object {
		internal fun _create(builder: InitializationRequestOuterClass.InitializationDeviceInfo.Builder): InitializationDeviceInfoDsl = InitializationDeviceInfoDsl(builder)
	}

	internal fun _build(): InitializationRequestOuterClass.InitializationDeviceInfo = _builder.build()

	fun setBundleId(value: String) {
		_builder.setBundleId(value)
	}

	fun setDeviceModel(value: String) {
		_builder.setDeviceModel(value)
	}

	fun setDeviceManufacturer(value: String) {
		_builder.setDeviceManufacturer(value)
	}

	fun setOsVersion(value: String) {
		_builder.setOsVersion(value)
	}
}
