/*
 * Scope whose MemberScope comes from a lazy value made by the given storage, by default
 * LockingValueStorage.DEFAULT.
 */
package io.neun

class LazyHolder(
    storage: ValueStorage,
    function: () -> MemberScope
) :
    DelegatingScope() {
    constructor(function: () -> MemberScope) : this(LockingValueStorage.DEFAULT, function)
    private val lazyValue = storage.createLazyValue(UnwrapFunction(function))

    override fun getValue(): MemberScope {
        return lazyValue()
    }

    private class UnwrapFunction(private val function: () -> MemberScope) : LambdaBase<MemberScope>(0),
        () -> MemberScope {

        override fun invoke(): MemberScope {
            val value = function()
            // A result that is itself a DelegatingScope is replaced by its unwrapped() value, so
            // this holder does not add a second delegation layer on top of it.
            if (value is DelegatingScope) {
                return value.unwrapped()
            }
            return value
        }
    }
}
