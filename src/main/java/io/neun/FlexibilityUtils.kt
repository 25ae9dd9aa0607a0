package io.neun

/**
 * Every value other than INFLEXIBLE counts as flexible.
 */
val Flexibility.isFlexible
    get() = (this != Flexibility.INFLEXIBLE)
