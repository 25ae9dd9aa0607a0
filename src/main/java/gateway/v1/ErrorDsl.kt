/*
 * Wraps an Error builder whose only field here is the message text; set it, then call _build to
 * get the Error.
 */
package gateway.v1

/**
 * A DSL for building [ErrorOuterClass.Error] instances.
 */
class ErrorDsl private constructor(
	private val _builder: ErrorOuterClass.Error.Builder
) {
	companion object {
		internal fun _create(builder: ErrorOuterClass.Error.Builder): ErrorDsl = ErrorDsl(builder)
	}

	internal fun _build(): ErrorOuterClass.Error = _builder.build()

	fun setMessage(value: String) {
		_builder.setMessage(value)
	}
}
