/*
 * Describes one consent option by its text, choice and source, writing each value into the wrapped
 * builder. getChoice reads the builder's current choice, so after setChoice it returns the value
 * just set. _build then produces the option message that DeveloperConsentDsl.addAllOptions
 * accepts.
 */
package gateway.v1

import io.neun.ConsentChoice
import io.neun.ConsentSource

/**
 * A DSL for building [DeveloperConsentOuterClass.DeveloperConsentOption] instances.
 */
class DeveloperConsentOptionDsl private constructor(
	private val _builder: DeveloperConsentOuterClass.DeveloperConsentOption.Builder
) {
	companion object {
		internal fun _create(builder: DeveloperConsentOuterClass.DeveloperConsentOption.Builder): DeveloperConsentOptionDsl = DeveloperConsentOptionDsl(builder)
	}

	internal fun _build(): DeveloperConsentOuterClass.DeveloperConsentOption = _builder.build()

	fun getChoice(): ConsentChoice {
		return _builder.getChoice()
	}

	fun setText(value: String) {
		_builder.setText(value)
	}

	fun setChoice(value: ConsentChoice) {
		_builder.setChoice(value)
	}

	fun setSource(value: ConsentSource) {
		_builder.setSource(value)
	}
}
