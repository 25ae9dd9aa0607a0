package io.neun

/**
 * A kind mask; [toString] gives the simple class name.
 */
sealed class BitMask {

    /**
     * Mask of the [DescriptorKindFilter] kinds without its flags and excluded kinds.
     */
    object AllFlags : BitMask() {
        /**
         * Computed once, on first access: kinds with the flag bits and excluded kinds cleared.
         */
        override val mask: Int = DescriptorKindFilter.Companion.run { kinds and flags.inv() and excludedKinds.inv() }
    }

    /**
     * Empty mask.
     */
    object NoFlags : BitMask() {
        override val mask: Int
            get() = 0x0
    }

    /**
     * Gives "AllFlags" or "NoFlags".
     */
    override fun toString(): String = this::class.java.simpleName

    abstract val mask: Int
}
