package com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo

/**
 * One ping measurement with the network state it was taken in; dated by its start.
 */
interface NetworkPingInfo : DatableInfo {
    val pingInfo: PingInfo
    val cellData: CellDataReadable
    val network: Network
    val coverage: Coverage
    val connection: Connection
    val wifiData: WifiData?
    val dateStart: WeplanDate
    val mobility: MobilityStatus
    val callStatus: CallStatus
    val screenState: ScreenState

    override val date: WeplanDate
        get() = dateStart
}
