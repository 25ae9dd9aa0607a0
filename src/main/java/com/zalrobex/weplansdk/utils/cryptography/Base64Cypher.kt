/*
 * Encodes a string's UTF-8 bytes as Base64 on one line, without line breaks, and decodes such text
 * back.
 */
package com.zalrobex.weplansdk.utils.cryptography

import android.util.Base64

class Base64Cypher : Cypher<String, String> {
    override fun encrypt(data: String): String =
        Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    override fun decrypt(data: String): String =
        String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
}
