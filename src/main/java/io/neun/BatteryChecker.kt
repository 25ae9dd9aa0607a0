package io.neun

class BatteryChecker(@JvmField val config: Config) {

    /**
     * Gets the current battery level, using a cached value if it's within the defined cache validity period.
     *
     * @return The current battery level percentage.
     */
    fun getBatteryLevel(): Int {
        val now = System.currentTimeMillis()
        // A stored level of zero or below always forces a fresh fetch. If the clock moves back,
        // the difference is negative and the cached value is kept.
        if (now - config.memoryStoredData.getBatteryLevelTimestamp() > config.batteryStatusDao.getCacheValidityMillis() || config.memoryStoredData.getBatteryLevel() <= 0) {
            config.memoryStoredData.setBatteryLevel(config.batteryPercentageFetcher.fetchPercentage())
            config.memoryStoredData.setBatteryLevelTimestamp(now)
        }
        return config.memoryStoredData.getBatteryLevel()
    }

    /**
     * Checks if the device is currently charging, using a cached value if it's within the defined charging validity period.
     *
     * @return `true` if the device is charging, `false` otherwise.
     */
    fun isCharging(): Boolean {
        val now = System.currentTimeMillis()
        // A null charging state means nothing has been fetched yet, so it always triggers a fetch.
        if (now - config.memoryStoredData.getChargingTimestamp() > config.batteryStatusDao.getChargingValidityMillis() || config.memoryStoredData.isCharging() == null) {
            config.memoryStoredData.setCharging(config.checkDevicePowerStatus.isDevicePowered())
            config.memoryStoredData.setChargingTimestamp(now)
        }
        // The assertion relies on the value stored just above being non-null.
        return config.memoryStoredData.isCharging()!!
    }

    /**
     * Configuration class for [BatteryChecker].
     *
     * @param batteryStatusDao The DAO providing the cache validity periods.
     * @param batteryPercentageFetcher The fetcher for retrieving the battery percentage.
     * @param checkDevicePowerStatus The checker for determining if the device is powered.
     * @param memoryStoredData The store for caching battery level and charging status.
     */
    class Config(
        val batteryStatusDao: BatteryStatusDao,
        val batteryPercentageFetcher: BatteryPercentageFetcher,
        val checkDevicePowerStatus: CheckDevicePowerStatus,
        val memoryStoredData: MemoryStoredData
    )
}
