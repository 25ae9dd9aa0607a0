/*
 * Wraps an optional Android key string, which Gson reads from the "android" JSON field.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PlatformKey(

    @SerializedName("android")
    var android: String? = null

) : Serializable
