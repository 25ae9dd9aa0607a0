/*
 * Merges the cellular, Wi-Fi and VPN flows of one NetworkMonitor and transforms each change with
 * NetworkChangeBlock. NetworkStateBlock then runs on every result, and errors are caught by
 * ErrorReportingBlock wrapping SecurityExceptionCheck, before the flow is collected until it ends.
 */
package io.neun

class FlowCollectorCoroutine(
    private val source: NetworkMonitor
) {
    suspend fun run() {
        val observe = EmptyFlows.transform(
            EmptyFlows.merge(
                source.cellularNetworkFlow(),
                source.wifiNetworkFlow(),
                source.vpnNetworkFlow()
            ),
            NetworkChangeBlock(source, null)
        )
        val terminateStage = EmptyFlows.onEach(
            observe,
            NetworkStateBlock(source, null)
        )
        val flowCollector = SecurityExceptionCheck
        val withErrorHandling = ErrorReportingBlock(flowCollector, null)
        val flowCollector2 = EmptyFlows.catchErrors(
            terminateStage,
            withErrorHandling
        )
        EmptyFlows.collect(flowCollector2)
    }
}
