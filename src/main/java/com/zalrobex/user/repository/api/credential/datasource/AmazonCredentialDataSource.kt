package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

/**
 * Gives the Amazon credential it holds, or null.
 */
interface AmazonCredentialDataSource<out CREDENTIAL : AmazonCredential> {
    fun get(): CREDENTIAL?
}
