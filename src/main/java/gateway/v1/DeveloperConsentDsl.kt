/*
 * Builds a DeveloperConsent message whose only field here is a repeated list of consent options.
 * getOptionsList wraps the builder's current options in a ProtoDslList. addAllOptions is an
 * extension on that list type but appends to the builder directly, so callers get the list first
 * and add through it before calling _build.
 */
package gateway.v1

import io.neun.ProtoDslList

/**
 * A DSL for building [DeveloperConsentOuterClass.DeveloperConsent] instances.
 */
class DeveloperConsentDsl private constructor(
	private val _builder: DeveloperConsentOuterClass.DeveloperConsent.Builder
) {
	companion object {
		internal fun _create(builder: DeveloperConsentOuterClass.DeveloperConsent.Builder): DeveloperConsentDsl = DeveloperConsentDsl(builder)
	}

	internal fun _build(): DeveloperConsentOuterClass.DeveloperConsent = _builder.build()

	/**
	 * Adds all given options to the options list.
	 */
	fun ProtoDslList<DeveloperConsentOuterClass.DeveloperConsentOption, DeveloperConsentOptionDsl>.addAllOptions(option: Iterable<DeveloperConsentOuterClass.DeveloperConsentOption>) {
		_builder.addAllOptions(option)
	}

	fun getOptionsList(): ProtoDslList<DeveloperConsentOuterClass.DeveloperConsentOption, DeveloperConsentOptionDsl> {
		return ProtoDslList(_builder.getOptionsList())
	}
}
