/*
 * Adapts a Gson-parsed identity payload to AccountExtraDataReadable, turning a missing or null id
 * into 0.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SdkIdentityDataResponse : AccountExtraDataReadable {

    @SerializedName("weplanAccount")
    @Expose
    var weplanAccount: SdkWeplanAccount? = null
        /**
         * The private setter blocks outside code from changing the value; only Gson's reflection
         * fills it.
         */
        private set

    @SerializedName("relationWeplanAccountDeviceIdentities")
    @Expose
    var relationWeplanDeviceIdentityList: List<RelationWeplanAccountDeviceIdentityResponse>? = null
        private set

    override val weplanAccountId: Int
        get() = weplanAccount?.id ?: 0

    /**
     * Only the first relation entry is read; a null or empty list gives 0.
     */
    override val relationWeplanDeviceId: Int
        get() = relationWeplanDeviceIdentityList?.getOrNull(0)?.id ?: 0

    /**
     * Always 0, since this class parses no line plan id.
     */
    override val relationLinePlanId: Int
        get() = 0

    class SdkWeplanAccount {
        @SerializedName("id")
        @Expose
        val id: Int? = 0
    }

    class RelationWeplanAccountDeviceIdentityResponse {
        @SerializedName("id")
        @Expose
        private val rawId: Int? = 0

        /**
         * Falls back to 0 when the JSON id is null.
         */
        val id: Int
            get() = rawId ?: 0
    }
}
