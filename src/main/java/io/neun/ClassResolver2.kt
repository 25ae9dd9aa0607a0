/*
 * Declares a lookup that turns a class key into a Provider.
 */
package io.neun

import kotlin.reflect.KClass

internal interface ClassResolver2<T> {
    fun resolve(key: KClass<Any>): Provider<T>
}
