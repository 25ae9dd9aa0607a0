package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

/**
 * Asks the server for a new Amazon credential, on the calling thread; null when the call fails.
 */
class ApiAmazonCredentialDataSource(private val userLoginApiCalls: UserLoginApiCalls) : AmazonCredentialDataSource<AmazonCredential> {
    override fun get(): AmazonCredential? = userLoginApiCalls.getAmazonCredential().now()
}
