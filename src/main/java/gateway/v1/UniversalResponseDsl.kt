/*
 * Wraps a UniversalResponse builder whose only field here is an error. Pass a finished Error, such
 * as one from ErrorDsl, then call _build to get the response.
 */
package gateway.v1

/**
 * A DSL for building [UniversalResponseOuterClass.UniversalResponse] instances.
 */
class UniversalResponseDsl private constructor(
	private val _builder: UniversalResponseOuterClass.UniversalResponse.Builder
) {
	companion object {
		internal fun _create(builder: UniversalResponseOuterClass.UniversalResponse.Builder): UniversalResponseDsl = UniversalResponseDsl(builder)
	}

	internal fun _build(): UniversalResponseOuterClass.UniversalResponse = _builder.build()

	fun setError(value: ErrorOuterClass.Error) {
		_builder.setError(value)
	}
}
