/*
 * Serial descriptor for an inline class, built with exactly one element. It reports isInline as
 * true and compares by name, type parameters and element names and kinds rather than by identity.
 */
package io.neun

class InlineSerialDescriptor(name: String, generatedSerializer: GeneratedSerializer<*>) : PluginGeneratedSerialDescriptor(name, generatedSerializer, 1) {
	
	override val isInline: Boolean
		get() = true
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is InlineSerialDescriptor) return false
		if (name() != other.name()) return false
		// Because other is already known to be an InlineSerialDescriptor, isInline is true here;
		// the real test is the contents of the type parameter arrays.
		if (!(other.isInline && typeParameters().contentEquals(other.typeParameters()))) return false
		if (elementCount() != other.elementCount()) return false
		// Compares each element's descriptor by name and kind only, not as whole descriptors.
		for (i in 0 until elementCount()) {
			if (elementDescriptor(i).name() != other.elementDescriptor(i).name() ||
				elementDescriptor(i).kind != other.elementDescriptor(i).kind) return false
		}
		return true
	}
	
	override fun hashCode(): Int =
		super.hashCode() * 31
}
