/*
 * Discards a response body by closing it, and always converts to null.
 */
package io.neun

import okhttp3.ResponseBody

class ResponseBodyCloser : ResponseConverter<ResponseBody, Void?> {

    override fun convert(response: ResponseBody?): Void? {
        response?.close()
        return null
    }
}
