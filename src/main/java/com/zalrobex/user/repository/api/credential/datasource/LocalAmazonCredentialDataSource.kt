package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

/**
 * Keeps the last Amazon credential on the device.
 */
interface LocalAmazonCredentialDataSource<out CREDENTIAL : AmazonCredential> : AmazonCredentialDataSource<CREDENTIAL> {
    fun update(amazonCredential: AmazonCredential)
}
