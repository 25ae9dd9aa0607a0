/*
 * Checks a type by converting it for TypeMatchChecker and running the default policy in a newly
 * created checker context.
 */
package io.neun

public object TypeCheckHelper {
    public fun isValidType(type: UnwrappedType): Boolean =
        TypeMatchChecker.check(CheckerContext.create(false, true), TypeConversions.toCheckerType(type), TypeCheckPolicy.Kinds.Default.value)
}
