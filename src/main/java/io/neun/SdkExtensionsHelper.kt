/*
 * Returns the SDK extension version for the value 1000000 on API 30 and above, and 0 below that.
 * The call sits in the API 30 annotated Api30Helper and is reached only after the SDK_INT check.
 */
package io.neun

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

object SdkExtensionsHelper {
    fun getExtensionVersionOrZero(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Helper.getExtensionVersion()
        } else {
            0
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    object Api30Helper {
        fun getExtensionVersion(): Int {
            return SdkExtensions.getExtensionVersion(1000000)
        }
    }
}
