/*
 * Wraps a Boolean constant whose type always resolves to the scope's built-in boolean type.
 */
package io.neun

class BooleanConstantValue(value : Boolean) : ValueHolder3<Boolean>(value) {
    override fun resolve(scope: ScopedDescriptor): ExprType = scope.builtIns().booleanType()
}
