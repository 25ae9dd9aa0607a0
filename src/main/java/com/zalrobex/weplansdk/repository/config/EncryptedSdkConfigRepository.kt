/*
 * Keeps the SDK client credentials encrypted in a data source and hands them out decrypted, with
 * an in-memory copy in front. The Cypher delegation makes encrypt and decrypt callable from the
 * two inner wrapper classes.
 */
package com.zalrobex.weplansdk.repository.config

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.domain.config.repository.SdkConfigRepository
import com.zalrobex.weplansdk.repository.config.datasource.SdkConfigDataSource
import com.zalrobex.weplansdk.utils.cryptography.Cypher
import com.zalrobex.utils.async.doAsync

internal class EncryptedSdkConfigRepository<CONFIG : SdkConfigReadable>(
    private val dataSource: SdkConfigDataSource<CONFIG>,
    private val cypher: Cypher<String, String>
) : SdkConfigRepository, Cypher<String, String> by cypher {

    init {
        // Loads the config off the calling thread so that a later getConfig call can be served
        // from the cache.
        doAsync {
            getConfig()
        }
    }

    @Synchronized
    override fun getConfig(): SdkConfigReadable? {
        if(cache != null) return cache

        // A null from the data source returns null and leaves the cache empty, so the next call
        // reads the store again.
        return dataSource.get()?.let {
            val config = dataSource.create(DecryptedConfig(it))
            cache = config
            return@let config
        }
    }

    private var cache: SdkConfigReadable? = null
    @Synchronized
    override fun saveConfig(sdkConfig: SdkConfigReadable) {
        // The cache is set before the background write, so getConfig returns the new config even
        // while the write is still running.
        cache = sdkConfig
        doAsync {
            // Clear runs before save, so the store ends up holding only the newly encrypted
            // config.
            dataSource.clear()
            dataSource.save(EncryptedConfig(sdkConfig))
        }
    }

    private inner class EncryptedConfig(originalSdkConfig: SdkConfigReadable) : SdkConfigReadable {
        override val clientId: String = encrypt(originalSdkConfig.clientId)
        override val clientSecret: String = encrypt(originalSdkConfig.clientSecret)
    }

    private inner class DecryptedConfig(encryptedSdkConfig: SdkConfigReadable) : SdkConfigReadable {
        override val clientId: String = decrypt(encryptedSdkConfig.clientId)
        override val clientSecret: String = decrypt(encryptedSdkConfig.clientSecret)
    }
}
