/*
 * Thirteen queue values, returned by AccessServer.queue and sent to channels by DirectKt.scan.
 */
package org.torvodor.support;

public enum Queue {
    VPN,
    LTE,
    HYPERLINK,
    BANDWIDTH_CALC,
    MULTI_CONNECTION,
    MIN_SPEED,
    FLOW,
    PING,
    DATA_STRUCTURE,
    HIGHEST_RANKING,
    GBPS,
    CIRCUIT,
    ACK
}
