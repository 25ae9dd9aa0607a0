/*
 * Wraps a DynamicDeviceInfo.Android builder so that charging, memory, battery, power mode, screen,
 * rotation, density and API level can be set through plain calls before one message is produced.
 * Instances come only from _create, because the constructor is private. Each setter writes
 * straight into the shared builder, so setting a field twice keeps the last value, and _build
 * turns whatever has been set so far into the message.
 */
package gateway.v1

/**
 * A DSL for building [DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android] instances.
 */
class AndroidDeviceInfoDsl private constructor(
	private val _builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder
) {
	companion object {
		internal fun _create(builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder): AndroidDeviceInfoDsl = AndroidDeviceInfoDsl(builder)
	}

	internal fun _build(): DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android = _builder.build()

	fun setCharging(value: Boolean) {
		_builder.setCharging(value)
	}

	fun setTotalMemory(value: Long) {
		_builder.setTotalMemory(value)
	}

	fun setFreeMemory(value: Long) {
		_builder.setFreeMemory(value)
	}

	fun setBatteryLevel(value: Double) {
		_builder.setBatteryLevel(value)
	}

	fun setLowPowerMode(value: Boolean) {
		_builder.setLowPowerMode(value)
	}

	fun setScreenOn(value: Boolean) {
		_builder.setScreenOn(value)
	}

	fun setApiLevel(value: Int) {
		_builder.setApiLevel(value)
	}

	fun setScreenHeight(value: Int) {
		_builder.setScreenHeight(value)
	}

	fun setRotationEnabled(value: Boolean) {
		_builder.setRotationEnabled(value)
	}

	fun setDensity(value: Double) {
		_builder.setDensity(value)
	}
}
