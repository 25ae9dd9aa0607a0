/*
 * Immutable value holding Wi-Fi scan settings. It stores the scan count, the interval in
 * milliseconds between scans at the same location, and whether and how much information-element
 * data to collect. equals compares all five fields and hashCode folds the same five, so equal
 * configs produce equal hashes.
 */
package io.neun;

public final class WifiScanConfig {
    public final boolean isCollectingInformationElementsEnabled;
    public final int informationElementsByteLimit;
    public final int informationElementsCount;
    public final int wifiScanCount;
    public final long wifiScanSameLocationIntervalInMs;

    public WifiScanConfig(int wifiScanCount, long wifiScanSameLocationIntervalInMs, boolean isCollectingInformationElementsEnabled, int informationElementsCount, int informationElementsByteLimit) {
        this.wifiScanCount = wifiScanCount;
        this.wifiScanSameLocationIntervalInMs = wifiScanSameLocationIntervalInMs;
        this.isCollectingInformationElementsEnabled = isCollectingInformationElementsEnabled;
        this.informationElementsCount = informationElementsCount;
        this.informationElementsByteLimit = informationElementsByteLimit;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, seeded with wifiScanCount *
        // 31; for example, count 2 gives a seed of 62. The long interval and the element count go
        // through the LongHashing and IntHashing helpers, and the byte limit is added last without
        // multiplying.
        int result = this.wifiScanCount * 31;
        int hash = LongHashing.appendLong(this.wifiScanSameLocationIntervalInMs, result, 31);
        int enabled = this.isCollectingInformationElementsEnabled ? 1 : 0;
        int result2 = (hash + enabled) * 31;
        int hash2 = IntHashing.appendInt(this.informationElementsCount, result2, 31);
        return this.informationElementsByteLimit + hash2;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilderFactory.create("WifiScanConfig(wifiScanCount=");
        sb.append(this.wifiScanCount).append(", ");
        sb.append("wifiScanSameLocationIntervalInMs=").append(this.wifiScanSameLocationIntervalInMs).append(", ");
        sb.append("isCollectingInformationElementsEnabled=").append(this.isCollectingInformationElementsEnabled).append(", ");
        sb.append("informationElementsCount=").append(this.informationElementsCount).append(", ");
        sb.append("informationElementsByteLimit=").append(this.informationElementsByteLimit).append(')');
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WifiScanConfig)) {
            return false;
        }
        WifiScanConfig wifiScanConfig = (WifiScanConfig) other;
        if (this.wifiScanCount != wifiScanConfig.wifiScanCount) {
            return false;
        }
        if (this.wifiScanSameLocationIntervalInMs != wifiScanConfig.wifiScanSameLocationIntervalInMs) {
            return false;
        }
        if (this.isCollectingInformationElementsEnabled != wifiScanConfig.isCollectingInformationElementsEnabled) {
            return false;
        }
        if (this.informationElementsCount != wifiScanConfig.informationElementsCount) {
            return false;
        }
        return this.informationElementsByteLimit == wifiScanConfig.informationElementsByteLimit;
    }
}
