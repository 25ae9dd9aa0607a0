/*
 * Builds an Amazon credential repository from two sources: a local one backed by preferences on
 * the given context, and a remote one that fetches through the supplied login API calls.
 */
package com.zalrobex.user.repository.api.credential

import android.content.Context
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.repository.api.credential.datasource.ApiAmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.PreferenceAmazonCredentialDatasource

class AmazonCredentialRepositoryFactory {
    companion object {
        /**
         * Returns a fresh repository and fresh data sources on every call, so callers that want
         * one shared cache must keep the returned instance themselves.
         */
        fun get(
            context: Context,
            userLoginApiCalls: UserLoginApiCalls
        ): AmazonCredentialRepository {

            val localDataSource =
                PreferenceAmazonCredentialDatasource(context)
            val remoteDataSource =
                ApiAmazonCredentialDataSource(userLoginApiCalls)

            return AmazonDataCredentialRepository(localDataSource, remoteDataSource)
        }
    }
}
