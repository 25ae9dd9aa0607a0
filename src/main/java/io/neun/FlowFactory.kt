/*
 * Static factories, callable from Java, that create a discarding sink and wrap sinks and sources
 * as byte sinks and sources.
 */
package io.neun

object FlowFactory {
    @JvmStatic
    fun createMutableFlow(): Sink = DiscardingSink()
    @JvmStatic
    fun wrapFlow(flow: Sink): ByteSink = RealByteSink(flow)
    @JvmStatic
    fun wrapChannel(channel: Source): ByteSource = RealByteSource(channel)
}
