/*
 * Maps integer radio technology codes to enum constants, each paired with a Network value, so a
 * raw code can be turned into a network type through get. The lookup scans values() in declaration
 * order, and any code that no constant lists falls back to RIL_RADIO_TECHNOLOGY_UNKNOWN instead of
 * throwing.
 */
package com.zalrobex.weplansdk.domain.controller.data.radio

import com.zalrobex.weplansdk.domain.controller.data.net.Network

enum class RadioTechnology(val value: Int, val network: Network) {
    RIL_RADIO_TECHNOLOGY_UNKNOWN(0X00, Network.NETWORK_TYPE_UNKNOWN),

    RIL_RADIO_TECHNOLOGY_GPRS(0X01, Network.NETWORK_TYPE_GPRS),
    RIL_RADIO_TECHNOLOGY_EDGE(0X02, Network.NETWORK_TYPE_EDGE),
    RIL_RADIO_TECHNOLOGY_UMTS(0X03, Network.NETWORK_TYPE_UMTS),
    /**
     * IS95A and IS95B both resolve to NETWORK_TYPE_CDMA, so the Network value alone cannot tell
     * them apart.
     */
    RIL_RADIO_TECHNOLOGY_IS95A(0X04, Network.NETWORK_TYPE_CDMA),
    RIL_RADIO_TECHNOLOGY_IS95B(0X05, Network.NETWORK_TYPE_CDMA),
    RIL_RADIO_TECHNOLOGY_1xRTT(0X06, Network.NETWORK_TYPE_1xRTT),
    RIL_RADIO_TECHNOLOGY_EVDO_0(0X07, Network.NETWORK_TYPE_EVDO_0),
    RIL_RADIO_TECHNOLOGY_EVDO_A(0X08, Network.NETWORK_TYPE_EVDO_A),
    RIL_RADIO_TECHNOLOGY_HSDPA(0X09, Network.NETWORK_TYPE_HSDPA),
    RIL_RADIO_TECHNOLOGY_HSUPA(0X0A, Network.NETWORK_TYPE_HSUPA),
    RIL_RADIO_TECHNOLOGY_HSPA(0X0B, Network.NETWORK_TYPE_HSPA),

    RIL_RADIO_TECHNOLOGY_EVDO_B(0X0C, Network.NETWORK_TYPE_EVDO_B),
    RIL_RADIO_TECHNOLOGY_EHRPD(0X0D, Network.NETWORK_TYPE_EHRPD),

    RIL_RADIO_TECHNOLOGY_LTE(0X0E, Network.NETWORK_TYPE_LTE),
    RIL_RADIO_TECHNOLOGY_HSPAP(0X0F, Network.NETWORK_TYPE_HSPAP), //HSPA+
    RIL_RADIO_TECHNOLOGY_GSM(0X10, Network.NETWORK_TYPE_GSM),
    RIL_RADIO_TECHNOLOGY_TD_SCDMA(0X11, Network.NETWORK_TYPE_TD_SCDMA), //TDS
    RIL_RADIO_TECHNOLOGY_IWLAN(0X12, Network.NETWORK_TYPE_IWLAN),
    RIL_RADIO_TECHNOLOGY_LTE_CA(0X13, Network.NETWORK_TYPE_LTE_CA);

    companion object {
        /**
         * Returns the first constant whose value equals the code: get(0x0E) yields
         * RIL_RADIO_TECHNOLOGY_LTE, while get(0x14) or a negative number yields
         * RIL_RADIO_TECHNOLOGY_UNKNOWN.
         */
        fun get(value: Int): RadioTechnology {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            return RIL_RADIO_TECHNOLOGY_UNKNOWN
        }
    }

}
