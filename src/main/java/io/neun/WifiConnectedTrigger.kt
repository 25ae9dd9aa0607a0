/*
 * Decides whether an audio state event satisfies a required Wi-Fi connection state, optionally
 * tied to a matching SSID; networkType is derived once from that state at construction.
 */
package io.neun

internal class WifiConnectedTrigger(
    private val state: ConnectionState,
    private val connectivity: ConnectivityInfo,
    private val ssidMatcher: SsidMatcher?
) : AbstractTrigger(connectivity) {
  override val networkType: NetworkType = state.getNetworkType()

  override fun matches(event: AudioStateEvent) = when(state) {
    ConnectionState.CONNECTED -> connectivity.info().connectionStatus() == ConnectivityState.CONNECTED
    // With no matcher the SSID condition can never be met, so it yields false.
    ConnectionState.CONNECTED_TO_SSID -> ssidMatcher?.let {
      // Both checks are evaluated before combining
      val connected = connectivity.info().connectionStatus() == ConnectivityState.CONNECTED
      val ssidMatches = it.matches(connectivity.info().ssid(), event.ssid)
      connected && ssidMatches
    } ?: false
    ConnectionState.DISCONNECTED -> connectivity.info().connectionStatus() == ConnectivityState.DISCONNECTED
  }

  /**
   * Compares by exact runtime class, so subclasses never equal this; the same four fields feed
   * hashCode, keeping the two consistent.
   */
  override fun equals(other: Any?): Boolean {
    if(this === other) return true
		if(other?.javaClass != this.javaClass) return false

		other as WifiConnectedTrigger

    if(state != other.state) return false
    if(connectivity != other.connectivity) return false
    if(networkType != other.networkType) return false
    if(ssidMatcher != other.ssidMatcher) return false

    return true
  }

  override fun hashCode(): Int {
    var result = state.hashCode()
    result = 31 * result + networkType.hashCode()
    result = 31 * result + connectivity.hashCode()
    result = 31 * result + (ssidMatcher?.hashCode() ?: 0)

    return result
  }
}
