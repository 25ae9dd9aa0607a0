/*
 * Equality and hash use only value, so any two ValueHolder3 subclasses holding equal values are
 * equal; a null value hashes to 0.
 */
package io.neun

public abstract class ValueHolder3<out T>(public open val value: T) {
	public abstract fun resolve(resolver: ScopedDescriptor): TypeResult

	override fun equals(other: Any?): Boolean = this === other || (other is ValueHolder3<*> && value == other.value)
	override fun hashCode(): Int = value?.hashCode() ?: 0
	override fun toString(): String = value.toString()
}
