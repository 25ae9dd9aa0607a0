/*
 * Contract to initialize with a context and team id and to write named bytes.
 */
package io.neun

import android.content.Context

interface ResourceStorage {
    fun write(nameWithoutExtension: String, bytes: ByteArray)

    fun init(context: Context, teamId: String)
}
