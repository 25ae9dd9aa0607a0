/*
 * A result is eligible when dynamic or a subtype and not never-typed, or when special.
 */
package io.neun

val TypeResult.isEligible: Boolean
    get() = ((isDynamicType() || isSubtypeOf()) && !isNeverType()) ||
            isSpecialType()
