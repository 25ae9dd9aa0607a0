/*
 * Fills a ClientInfo builder with app name and version, SDK version, platform, locale, session
 * index and test-mode flag, plus a map of extras. The setters and putAllExtras write into the
 * wrapped builder. getExtrasMap reads back the builder's current extras, so it reflects every
 * earlier put, and _build produces the final message from that accumulated state.
 */
package gateway.v1

import io.neun.ClientInfoExtras
import io.neun.ClientPlatform

/**
 * A DSL for building [ClientInfoOuterClass.ClientInfo] instances.
 */
class ClientInfoDsl private constructor(private val _builder: ClientInfoOuterClass.ClientInfo.Builder) {
	companion object {
		internal fun _create(builder: ClientInfoOuterClass.ClientInfo.Builder): ClientInfoDsl = ClientInfoDsl(builder)
	}

	internal fun _build(): ClientInfoOuterClass.ClientInfo = _builder.build()

	fun setAppName(value: String) {
		_builder.setAppName(value)
	}

	fun setAppVersion(value: String) {
		_builder.setAppVersion(value)
	}

	fun getExtrasMap(): ClientInfoExtras? {
		return _builder.getExtrasMap()
	}

	fun putAllExtras(map: ClientInfoExtras) {
		_builder.putAllExtras(map)
	}

	fun setSdkVersion(value: String) {
		_builder.setSdkVersion(value)
	}

	fun setPlatform(value: ClientPlatform) {
		_builder.setPlatform(value)
	}

	fun setSessionIndex(value: Int) {
		_builder.setSessionIndex(value)
	}

	fun setLocale(value: String) {
		_builder.setLocale(value)
	}

	fun setTestMode(value: Boolean) {
		_builder.setTestMode(value)
	}
}
