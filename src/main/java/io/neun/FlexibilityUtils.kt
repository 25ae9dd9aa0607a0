/*
 * Tells whether a Java type flexibility value is anything but INFLEXIBLE.
 */
package io.neun

import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility as Flexibility

val Flexibility.isFlexible
    get() = (this != Flexibility.INFLEXIBLE)
