/*
 * Abstract subclass that passes its constructor value straight to ValueHolder3.
 */
package io.neun

abstract class ValueHolder2<T>(value: T) : ValueHolder3<T>(value)
