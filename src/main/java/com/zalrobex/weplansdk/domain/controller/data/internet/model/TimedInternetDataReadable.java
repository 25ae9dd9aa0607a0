package com.zalrobex.weplansdk.domain.controller.data.internet.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.domain.controller.data.net.Connection;
import com.zalrobex.weplansdk.domain.controller.data.net.Network;
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo;

/**
 * The consumption of one period on one connection: when it started and ended, how long the
 * connection was the current one, the network type and, on Wi-Fi, the network's provider.
 */
public interface TimedInternetDataReadable extends InternetDataReadable {

    int getId();

    WeplanDate getDateTimeStart();

    WeplanDate getDatetimeEnd();

    long getDurationInMillis();

    Connection getConnectionType();

    Network getNetworkType();

    WifiProviderInfo getSsidInfo();
}
