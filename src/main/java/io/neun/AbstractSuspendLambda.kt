/*
 * Suspend lambda base that holds its arity; toString goes through ReflectionHelper while
 * completion is null, otherwise through ContinuationBase.
 */
package io.neun

import kotlin.coroutines.Continuation

abstract class AbstractSuspendLambda(
    override val arity: Int,
    completion: Continuation<Any?>?,
) : ContinuationBase(completion), FunctionBase<Any?> {

    override fun toString(): String =
        if (completion == null)
            ReflectionHelper.renderLambdaToString(this)
        else
            super.toString()
}
