/*
 * Maps each upstream value through EventMapper and runs the mapped event through ProcessBlock
 * under the source flag. Non-null results are forwarded downstream, and ChannelEvents are dropped
 * while the flag is set.
 */
package io.neun

import kotlinx.coroutines.flow.FlowCollector

class ConvertingCollector(val delegate: FlowCollector<Any?>, val source: EventGate) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val mapped = EventMapper.map(value as ProtoSchemaDefault)
        val isChannel = mapped is ChannelEvent && source.flag.get()

        val result = if (isChannel) {
            null
        } else {
            FlagGuards.runWith(source.flag, ProcessBlock(source, mapped, null))
        }

        if (result != null) {
            delegate.emit(result)
        }
    }
}
