package com.zalrobex.weplansdk.domain.controller.data.cell.model;

import com.zalrobex.weplansdk.repository.controller.kpi.DatableInfo;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo;
import com.zalrobex.weplansdk.domain.controller.data.net.Connection;
import com.zalrobex.weplansdk.domain.controller.data.net.Network;

/**
 * The traffic of one period on one cell: the cell, the network and connection type, the bytes in
 * and out and, on Wi-Fi, the network's provider.
 */
public interface NetworkCellData extends DatableInfo {

    CellDataReadable getCellData();

    WifiInfo getWifiInfo();

    Network getNetworkType();

    Connection getConnectionType();

    long getDurationInMillis();

    long getBytesIn();

    long getBytesOut();

    WeplanDate getDateTime();

    String getHint();

    /**
     * A KPI's record is dated by the time of its traffic.
     */
    @Override
    default WeplanDate getDate() {
        return getDateTime();
    }
}
