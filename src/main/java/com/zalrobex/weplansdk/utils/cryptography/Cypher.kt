/*
 * Converts data one way and back between two types.
 */
package com.zalrobex.weplansdk.utils.cryptography

/**
 * decrypt(encrypt(x)) gives x back.
 */
interface Cypher<DECRYPTED, ENCRYPTED> {
    fun encrypt(data: DECRYPTED): ENCRYPTED
    fun decrypt(data: ENCRYPTED): DECRYPTED
}
