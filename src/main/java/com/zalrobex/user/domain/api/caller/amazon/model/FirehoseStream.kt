package com.zalrobex.user.domain.api.caller.amazon.model

/**
 * The delivery streams data is uploaded to; the credential response names each one's stream.
 */
enum class FirehoseStream {
    AppCellTraffic,
    AppMarketShare,
    AppThroughput,
    GlobalThroughput,
    AppUsage,
    Battery,
    Ping,
    CellData,
    HeartBeat,
    Call,
    PhoneCall,
    SimRecord,
    ScanWifi,
    LocationGroup,
    MobilitySnapshot,
    ScreenUsage,
    Indoor,
    ActiveSnapshot,
    NetworkDevices
}
