/*
 * Builds the config repository as an encrypting repository over an SQLite-backed data source, with
 * Base64Cypher supplying encrypt and decrypt.
 */
package com.zalrobex.weplansdk.repository.config

import android.content.Context
import com.zalrobex.weplansdk.domain.config.repository.SdkConfigRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlSdkConfigDataSource
import com.zalrobex.weplansdk.utils.cryptography.Base64Cypher

class SdkConfigRepositoryFactory {
    companion object {
        fun create(context: Context): SdkConfigRepository {
            return EncryptedSdkConfigRepository(SqlSdkConfigDataSource(context), Base64Cypher())
        }
    }
}
