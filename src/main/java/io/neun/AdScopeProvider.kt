/*
 * An OptionValue that can also report its scope as a ClassName.
 */
package io.neun

interface AdScopeProvider :
    OptionValue {
    fun getScope(): ClassName
}
