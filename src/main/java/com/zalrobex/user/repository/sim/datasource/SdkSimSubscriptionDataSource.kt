package com.zalrobex.user.repository.sim.datasource

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription

/**
 * The SIMs the SDK has stored with their relations.
 */
interface SdkSimSubscriptionDataSource {
    fun getAll(): List<SdkSimSubscription>
    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable)
}
