/*
 * Builds a DiagnosticEventRequest that holds a repeated list of diagnostic events. getEventsList
 * wraps the builder's current events in a ProtoDslList. addAllEvents and clearEvents are
 * extensions on that list type but act on the builder, so a caller can clear the list and then add
 * to replace the batch. _build captures whatever events remain.
 */
package gateway.v1

import io.neun.ProtoDslList

/**
 * A DSL for building [DiagnosticEventRequestOuterClass.DiagnosticEventRequest] instances.
 */
class DiagnosticEventRequestDsl private constructor(
	private val _builder: DiagnosticEventRequestOuterClass.DiagnosticEventRequest.Builder
) {
	companion object {
		internal fun _create(builder: DiagnosticEventRequestOuterClass.DiagnosticEventRequest.Builder): DiagnosticEventRequestDsl = DiagnosticEventRequestDsl(builder)
	}

	internal fun _build(): DiagnosticEventRequestOuterClass.DiagnosticEventRequest = _builder.build()

	fun ProtoDslList<DiagnosticEventRequestOuterClass.DiagnosticEvent, DiagnosticEventDsl>.addAllEvents(events: Iterable<DiagnosticEventRequestOuterClass.DiagnosticEvent>) {
		_builder.addAllEvents(events)
	}
	fun ProtoDslList<DiagnosticEventRequestOuterClass.DiagnosticEvent, DiagnosticEventDsl>.clearEvents() {
		_builder.clearEvents()
	}
	fun getEventsList(): ProtoDslList<DiagnosticEventRequestOuterClass.DiagnosticEvent, DiagnosticEventDsl> {
		return ProtoDslList(_builder.getEventsList())
	}
}
