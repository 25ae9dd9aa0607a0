/*
 * Declares a factory producing T from RequestParams, with a constant-backed DEFAULT.
 */
package io.neun

interface Factory<T> {
  fun create(param: RequestParams): T
  companion object {
    val DEFAULT: Factory<*> = ConstantProvider(DefaultValues.defaultValue())
  }
}
