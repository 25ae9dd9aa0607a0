package com.zalrobex.weplansdk.init

/**
 * Errors reported to the host when the SDK can't start. The code travels in Message.arg1 from
 * the service and is read back with WeplanSdkException[code].
 */
sealed class WeplanSdkException(val code: Int, message: String) : Exception(message) {

    object Unknown : WeplanSdkException(0, "Unknown Sdk error")
    object InvalidApiCredential : WeplanSdkException(1, "Invalid client id or client secret")
    object SdkRegisterError : WeplanSdkException(2, "Error registering the Sdk user")

    override fun toString(): String = javaClass.simpleName

    companion object {
        /**
         * An unknown code gives Unknown.
         */
        operator fun get(code: Int): WeplanSdkException =
            listOf(InvalidApiCredential, SdkRegisterError).firstOrNull { it.code == code } ?: Unknown
    }
}
