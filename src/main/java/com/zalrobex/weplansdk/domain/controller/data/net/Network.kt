/*
 * Maps radio network type codes to entries and tags each with a NetworkCoverage generation, so a
 * code can be resolved with get and every type of one generation listed with getByCoverage. The
 * negative codes are taken from Coverage, so one integer space holds both technology types and
 * coverage states.
 */
package com.zalrobex.weplansdk.domain.controller.data.net

enum class Network(val type: Int, val coverage: NetworkCoverage) {
    /**
     * These four entries take their type from Coverage, giving codes -7, -4, -3 and -2 below the
     * technology codes.
     */
    SIM_UNAVAILABLE(Coverage.COVERAGE_SIM_UNAVAILABLE.type, NetworkCoverage.COVERAGE_SIM_UNAVAILABLE),
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type, NetworkCoverage.COVERAGE_OFF),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type, NetworkCoverage.COVERAGE_NULL),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type, NetworkCoverage.COVERAGE_LIMITED),
    /**
     * Both -1 and 0 carry COVERAGE_UNKNOWN; get returns NETWORK_TYPE_UNKNOWN for any unmatched
     * code, so get(-6) and get(-5) give NETWORK_TYPE_UNKNOWN because no entry uses those Coverage
     * codes.
     */
    NETWORK_TYPE_UNASSIGNED(-1, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_UNKNOWN(0, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_GPRS(1, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EDGE(2, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_UMTS(3, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_CDMA(4, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EVDO_0(5, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_EVDO_A(6, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_1xRTT(7, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSDPA(8, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSUPA(9, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSPA(10, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_IDEN(11, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EVDO_B(12, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_LTE(13, NetworkCoverage.COVERAGE_4G),
    NETWORK_TYPE_EHRPD(14, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSPAP(15, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_GSM(16, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_TD_SCDMA(17, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_IWLAN(18, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_LTE_CA(19, NetworkCoverage.COVERAGE_4G)
    ;

    companion object {

        const val SerializationName = "networkType"

        fun get(type: Int): Network {
            for (i in Network.values())
                if (i.type == type)
                    return i
            return NETWORK_TYPE_UNKNOWN
        }

        fun getByCoverage(networkCoverage: NetworkCoverage): List<Network> {
            // Scans every entry; COVERAGE_4G returns LTE and LTE_CA, while COVERAGE_UNKNOWN
            // returns UNASSIGNED, UNKNOWN and IWLAN.
            return values().filter { it.coverage == networkCoverage }
        }

        val ALL: List<Network> by lazy { Network.values().toList() }
    }
}
