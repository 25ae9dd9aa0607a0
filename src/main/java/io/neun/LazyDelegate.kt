/*
 * Type result that forwards its arguments, annotations, constructor, nullability and member scope
 * to a delegate, and unwraps through nested lazy delegates.
 */
package io.neun

abstract class LazyDelegate : TypeResult(null) {
    final override fun unwrap(): UnwrappedType {
        // Follows delegate links until it reaches a result that is not a LazyDelegate; that result
        // must be an UnwrappedType, or the cast fails.
        var current = delegate
        while (current is LazyDelegate) {
            current = current.delegate
        }
        return current as UnwrappedType
    }

    abstract val delegate: TypeResult
    open val isComputed: Boolean
        get() = true

    /**
     * While isComputed is false, a placeholder is printed and delegate is not read.
     */
    override fun toString(): String {
        return if (isComputed) delegate.toString() else "<Not computed yet>"
    }

    override fun typeArguments(): List<TypeArgumentProjection> {
        return delegate.typeArguments()
    }

    override fun annotations(): Annotations2 {
        return delegate.annotations()
    }

    override fun typeConstructor(): TypeConstructor {
        return delegate.typeConstructor()
    }

    override fun isNullable(): Boolean {
        return delegate.isNullable()
    }

    override fun memberScope(): MemberScope {
        return delegate.memberScope()
    }
}
