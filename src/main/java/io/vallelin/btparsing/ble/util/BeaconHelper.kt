/*
 * Maps BLE advertising data to a beacon type. It works either from one already parsed structure,
 * by its concrete class, or from raw scan record bytes, by parsing them and taking the first
 * structure that reports a type.
 */
package io.vallelin.btparsing.ble.util

import io.vallelin.btparsing.ble.advertising.ADPayloadParser
import io.vallelin.btparsing.ble.advertising.ADStructure
import io.vallelin.btparsing.ble.advertising.beacon.BeaconType
import io.vallelin.btparsing.ble.advertising.beacon.altbeacon.AltBeacon
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneEID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneTLM
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneUID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneURL
import io.vallelin.btparsing.ble.advertising.beacon.ibeacon.IBeacon

object BeaconHelper {

    /**
     * Gives null for any structure outside the six listed beacon classes.
     */
    @JvmStatic fun getBeaconType(adStructure: ADStructure): BeaconType? =
        when (adStructure) {
            is IBeacon -> BeaconType.IBEACON
            is EddystoneTLM -> BeaconType.EDDYSTONE_TLM
            is EddystoneUID -> BeaconType.EDDYSTONE_UID
            is EddystoneURL -> BeaconType.EDDYSTONE_URL
            is EddystoneEID -> BeaconType.EDDYSTONE_EID
            is AltBeacon -> BeaconType.ALT_BEACON
            else -> null
        }

    /**
     * Takes the first non-null beaconType in the parser's list order, so the earliest beacon
     * structure wins. A record with no beacon structures gives null. The address and rssi defaults
     * are only passed on to the parser.
     */
    @JvmStatic fun getBeaconType(
        scanRecordByteArray: ByteArray,
        adPayloadParser: ADPayloadParser = ADPayloadParser.instance,
        macAddress: String = "",
        rssi: Int = -90
    ): BeaconType? = adPayloadParser
        .parse(macAddress, rssi, scanRecordByteArray)
        .mapNotNull { it.beaconType }
        .firstOrNull()

}
