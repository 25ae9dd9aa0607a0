package com.zalrobex.weplansdk.domain.controller.kpi

/**
 * The KPIs the SDK generates; KpiProvider.getController gives each one's controller.
 */
enum class Kpi {
    LocationGroup,
    ScanWifi,
    CellData,
    PhoneCall,
    Ping,
    Battery,
    Mobility,
    GlobalThrouhput,
    AppThroughput,
    AppCellTraffic,
    Indoor,
    AppUsage,
    Screen,
    NetworkDevices,
    ActiveSnapshot
}
