/*
 * Base for labeled items whose final toString always returns displayLabel. Subclasses may override
 * the label, comparison and unwrapping.
 */
package io.neun

abstract class Labeled(private val label: String, val selectable: Boolean) {
    open fun compareWith(other: Labeled): Int? = LabelOrder.compare(this, other)

    open val displayLabel: String
        get() = label

    open fun unwrap(): Labeled {
        return this
    }

    final override fun toString(): String {
        return displayLabel
    }
}
