/*
 * Builds the identity payload through a fluent builder. Each setter stores one value and returns
 * the builder. build() hands the builder to the private constructor, which reads every value once
 * into read-only fields that Gson serializes under their @SerializedName names. The SIM fields
 * come from the optional active SIM. The device and app fields fall back to 0 or an empty string
 * when their setter is never called.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.IBuilder
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a new SDK user tells about its device, app and active SIM to be identified.
 */
class IdentityData private constructor(builder: Builder) {

    /**
     * Null when addActiveSim was never called.
     */
    @SerializedName("simCarrierName") @Expose val simCarrierName: String? = builder.activeSim?.simCarrierName
    @SerializedName("simCountryIso") @Expose val simCountryIso: String? = builder.activeSim?.simCountryIso
    /**
     * mcc and mnc are null both when there is no SIM and when the SIM's networkOperator is null.
     * Operator codes are copied without checking isValid, so an EmptyNetworkOperator is sent as -1
     * and -1.
     */
    @SerializedName("mcc") @Expose val mcc: Int? = builder.activeSim?.networkOperator?.mcc
    @SerializedName("mnc") @Expose val mnc: Int? = builder.activeSim?.networkOperator?.mnc
    /**
     * An unset version is sent as 0, not left out.
     */
    @SerializedName("appVersion") @Expose val appVersion: Int = builder.appVersion
    @SerializedName("osVersion") @Expose val osVersion: Int = builder.osVersion
    /**
     * Serialized as "tac", not under the property name.
     */
    @SerializedName("tac") @Expose val deviceTac: String = builder.deviceTac
    @SerializedName("deviceModel") @Expose val deviceModel: String = builder.deviceModel
    @SerializedName("deviceManufacturer") @Expose val deviceManufacturer: String = builder.deviceManufacturer
    @SerializedName("deviceBrand") @Expose val deviceBrand: String = builder.deviceBrand
    @SerializedName("deviceDisplay") @Expose val deviceDisplay: String = builder.deviceDisplay
    @SerializedName("firmwareName") @Expose val firmwareName: String = builder.firmwareName
    @SerializedName("firmwareVersion") @Expose val firmwareVersion: String = builder.firmwareVersion
    @SerializedName("kernelVersion") @Expose val kernelVersion: String = builder.kernelVersion
    @SerializedName("appPackage") @Expose val appPackage: String = builder.appPackage
    @SerializedName("userId") @Expose val userId: String = builder.userId

    /**
     * The fields are internal so that the IdentityData constructor can read them. Their defaults
     * decide what is sent for a value that was never set.
     */
    class Builder : IBuilder<IdentityData> {
        internal var activeSim: NetworkInfoReadable? = null
        internal var appVersion: Int = 0
        internal var osVersion: Int = 0
        /**
         * An unset string is sent as "", so the JSON always has the key.
         */
        internal var deviceTac: String = ""
        internal var deviceModel: String = ""
        internal var deviceManufacturer: String = ""
        internal var deviceBrand: String = ""
        internal var deviceDisplay: String = ""
        internal var firmwareName: String = ""
        internal var firmwareVersion: String = ""
        internal var kernelVersion: String = ""
        internal var appPackage: String = ""
        internal var userId: String = ""

        /**
         * Stores the reference only. Its carrier, country and operator are read when build() runs.
         */
        fun addActiveSim(networkInfo: NetworkInfoReadable) = apply { activeSim = networkInfo }
        fun setAppVersion(value: Int) = apply { appVersion = value }
        fun setOsVersion(value: Int) = apply { osVersion = value }
        /**
         * Writes deviceTac, which is sent as "tac".
         */
        fun setDeviceTAC(value: String) = apply { deviceTac = value }
        fun setDeviceModel(value: String) = apply { deviceModel = value }
        fun setDeviceManufacturer(value: String) = apply { deviceManufacturer = value }
        fun setDeviceBrand(value: String) = apply { deviceBrand = value }
        fun setDeviceDisplay(value: String) = apply { deviceDisplay = value }
        fun setFirmwareName(value: String) = apply { firmwareName = value }
        fun setFirmwareVersion(value: String) = apply { firmwareVersion = value }
        fun setKernelVersion(value: String) = apply { kernelVersion = value }
        fun setAppPackage(value: String) = apply { appPackage = value }
        fun setUserId(value: String) = apply { userId = value }

        /**
         * Each call makes a new IdentityData from the current values, so one builder can build
         * several objects.
         */
        override fun build(): IdentityData = IdentityData(this)
    }
}
