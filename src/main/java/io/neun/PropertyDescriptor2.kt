package io.neun

/**
 * Represents a property with metadata at runtime.
 */
public interface PropertyDescriptor2<out V> : PropertyBase<V> {
	/**
	 * Returns the getter of this property.
	 */
	public val getter: PropertyGetter<V>

	/**
	 * `true` if this property is lateinit
	 */
	public val isLateinit: Boolean

	/**
	 * `true` if this property is const
	 */
	public val isConst: Boolean

	/**
	 * Represents a getter of a property with metadata.
	 */
	public interface PropertyGetter<out V> : PropertyAccessorBase<V>, PropertyHolder<V>

	/**
	 * An interface which provides access to a [PropertyDescriptor2] instance.
	 */
	public interface PropertyHolder<out V> {
		/**
		 * Returns the [PropertyDescriptor2] corresponding to this object.
		 */
		public val propertyDescriptor: PropertyDescriptor2<V>
	}
}
