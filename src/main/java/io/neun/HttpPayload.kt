/*
 * Carries an HTTP body as raw bytes together with its headers.
 */
package io.neun

interface HttpPayload {

    val data: ByteArray

    val headers: Map<String, String>
}
