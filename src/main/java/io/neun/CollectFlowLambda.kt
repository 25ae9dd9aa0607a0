/*
 * A suspend function object that runs owner.task.execute() when invoked.
 */
package io.neun

class CollectFlowLambda(val owner: TaskHost) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.task.execute()
    }
}
