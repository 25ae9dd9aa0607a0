/*
 * Subclasses map a class to a value of type V.
 */
package io.neun

public abstract class ValueLookup<V> {
    public abstract fun lookup(type: Class<*>): V
}
