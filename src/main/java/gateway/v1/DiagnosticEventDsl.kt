package gateway.v1

import io.neun.DiagnosticEventCategory
import io.neun.ProtoDslMap

/**
 * A DSL for building [DiagnosticEventRequestOuterClass.DiagnosticEvent] instances.
 */
class DiagnosticEventDsl private constructor(
	private val _builder: DiagnosticEventRequestOuterClass.DiagnosticEvent.Builder
) {
	companion object {
		internal fun _create(builder: DiagnosticEventRequestOuterClass.DiagnosticEvent.Builder): DiagnosticEventDsl = DiagnosticEventDsl(builder)
	}

	internal fun _build(): DiagnosticEventRequestOuterClass.DiagnosticEvent = _builder.build()

	/**
	 * Each call wraps the builder's current tags in a new ProtoDslMap; the same holds for metrics
	 * below.
	 */
	fun getTagsMap(): ProtoDslMap<String, String, Any> {
		return ProtoDslMap(_builder.getTagsMap())
	}
	fun getMetricsMap(): ProtoDslMap<String, Double, Any> {
		return ProtoDslMap(_builder.getMetricsMap())
	}
	/**
	 * Puts all entries from [map] into the backing map for this field.
	 */
	fun ProtoDslMap<String, String, Any>.putAllTags(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
		// Entries go into the builder, not the receiver. A key already present gets the new value.
		_builder.putAllTags(map)
	}

	/**
	 * Puts all entries from [map] into the backing map for this field.
	 */
	fun ProtoDslMap<String, Double, Any>.putAllMetrics(map: kotlin.collections.Map<kotlin.String, kotlin.Double>) {
		_builder.putAllMetrics(map)
	}
	/**
	 * Puts the given entry into the backing map for this field.
	 */
	fun ProtoDslMap<String, String, Any>.putTag(name: String, value: String) {
		// Adds a single tag; an existing tag with the same name is replaced.
		_builder.putTag(name, value)
	}

	fun setName(value: String) {
		_builder.setName(value)
	}

	fun setCategory(value: DiagnosticEventCategory) {
		_builder.setCategory(value)
	}

	/**
	 * Any Double is stored as given, including negative or NaN durations.
	 */
	fun setDuration(value: Double) {
		_builder.setDuration(value)
	}

	fun setTimestamps(value: TimestampsOuterClass.Timestamps) {
		_builder.setTimestamps(value)
	}
}
