/*
 * Wraps any payload with device, network, SDK and user metadata for Gson serialization. The user,
 * package, timestamp and timezone fields are read when each instance is constructed, not when it
 * is serialized.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Event<DATA>(
    data: DATA,
    @SerializedName("rawClientId")
    @Expose val clientId: String,
    @SerializedName("mcc")
    @Expose val mcc: Int?,
    @SerializedName("mnc")
    @Expose val mnc: Int?,
    @SerializedName("nci")
    @Expose val nci: String?,
    @SerializedName("firehose")
    @Expose val firehose: Boolean,
    @SerializedName("sdkVersion")
    @Expose val sdkVersion: Int? = null,
    @SerializedName("sdkVersionName")
    @Expose val sdkVersionName: String? = null,
    @SerializedName("wifi")
    @Expose val isWifi: Boolean? = null
) {

    @SerializedName("loginVersion")
    val loginVersion: Int = 48

    /**
     * The field is declared as Any, so Gson writes the payload's runtime type instead of an erased
     * type parameter.
     */
    @SerializedName("events")
    @Expose
    val events: Any = data as Any

    @SerializedName("appUserId")
    @Expose
    val appUserId: String? = UserManager.getAppUserIdIfAvailable()

    @SerializedName("targetSdk")
    @Expose
    val targetSdk: Int? = UserManager.getTargetSdkVersionIfAvailable()

    @SerializedName("packageName")
    @Expose
    val packageName = UserManager.getPackageName()

    @SerializedName("timestamp")
    @Expose
    val timestamp = WeplanDateUtils.nowMillis()

    @SerializedName("timezone")
    @Expose val timezone = WeplanDateUtils.now().toLocalDate().getTimezone()

    /**
     * Validity checks only that an mcc is present.
     */
    fun isValid() = mcc != null
}
