/*
 * Internal contract that opens an InputStream for given request parameters.
 */
package io.neun

import java.io.InputStream

internal interface InputStreamProvider {
    fun open(requestParams: RequestParams): InputStream
}
