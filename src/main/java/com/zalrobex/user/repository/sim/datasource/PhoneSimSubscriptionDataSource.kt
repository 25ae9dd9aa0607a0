package com.zalrobex.user.repository.sim.datasource

import com.zalrobex.user.domain.sim.model.PhoneSimSubscription

/**
 * The SIMs the phone holds. With none readable, each getter gives the SIM that the network info
 * describes.
 */
interface PhoneSimSubscriptionDataSource {
    fun getSimSubscriptionList(): List<PhoneSimSubscription>
    fun getSimSubscription(subscriptionId: Int): PhoneSimSubscription
    fun getDefaultSimSubscription(): PhoneSimSubscription
    fun getVoiceSimSubscription(): PhoneSimSubscription
    fun getDataSimSubscription(): PhoneSimSubscription
}
