/*
 * Maps each of the two connectivity triggers to its NetworkType through triggerType.
 */
package io.neun

public enum class ConnectivityTrigger(
    public val triggerType: NetworkType
) {
    CONNECTED(NetworkType.NETWORK_CONNECTED),
    DISCONNECTED(NetworkType.NETWORK_DISCONNECTED),
    ;

    public companion object {}
}
