/*
 * Holds, inside an object, the DSL that fills a DynamicDeviceInfo builder with runtime device
 * state: orientation, app activity, battery, connection type, free disk and RAM, language,
 * tracking limits, network operator, time zone and offset, and headset state. Platform-specific
 * details arrive as a finished Android message, built separately with AndroidDeviceInfoDsl, and
 * are nested through setAndroid. As in the other DSLs, _create is the only way to get an instance,
 * setters overwrite fields in the shared builder, and _build turns the accumulated state into the
 * message.
 */
package gateway.v1

import io.neun.ConnectionType

/**
 * Holder for the [gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo] DSL.
 */
object DynamicDeviceInfoKt {
  class DynamicDeviceInfoDsl private constructor(
    @kotlin.jvm.JvmField
    private val _builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder): DynamicDeviceInfoDsl = DynamicDeviceInfoDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo = _builder.build()

    fun setOrientation(value: kotlin.Int) {
      _builder.setOrientation(value)
    }

    fun setAndroid(value: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android) {
      _builder.setAndroid(value)
    }

    fun setAppActive(value: kotlin.Boolean) {
      _builder.setAppActive(value)
    }

    fun setBatteryLevel(value: kotlin.Double) {
      _builder.setBatteryLevel(value)
    }

    fun setConnectionType(value: ConnectionType) {
      _builder.setConnectionType(value)
    }

    fun setFreeDiskSpace(value: kotlin.Long) {
      _builder.setFreeDiskSpace(value)
    }

    fun setFreeRamMemory(value: kotlin.Long) {
      _builder.setFreeRamMemory(value)
    }

    fun setLanguage(value: kotlin.String) {
      _builder.setLanguage(value)
    }

    fun setLimitedOpenAdTracking(value: kotlin.Boolean) {
      _builder.setLimitedOpenAdTracking(value)
    }

    fun setLimitedTracking(value: kotlin.Boolean) {
      _builder.setLimitedTracking(value)
    }

    fun setNetworkOperator(value: kotlin.String) {
      _builder.setNetworkOperator(value)
    }

    fun setNetworkOperatorName(value: kotlin.String) {
      _builder.setNetworkOperatorName(value)
    }

    fun setTimeZone(value: kotlin.String) {
      _builder.setTimeZone(value)
    }

    fun setTimeZoneOffset(value: kotlin.Long) {
      _builder.setTimeZoneOffset(value)
    }

    fun setWiredHeadset(value: kotlin.Boolean) {
      _builder.setWiredHeadset(value)
    }
  }
}
