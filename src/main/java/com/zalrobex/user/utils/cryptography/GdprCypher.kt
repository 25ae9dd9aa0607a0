package com.zalrobex.user.utils.cryptography

import android.util.Base64
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Turns the account's ids into the opaque id a user quotes in a data request (AES, URL-safe
 * Base64).
 */
class GdprCypher {

    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("GdprCypher".toByteArray()).copyOf(16), "AES")

    fun encrypt(extraData: AccountExtraDataReadable): String {
        val plain = "${extraData.weplanAccountId}:${extraData.relationWeplanDeviceId}:${extraData.relationLinePlanId}"
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
