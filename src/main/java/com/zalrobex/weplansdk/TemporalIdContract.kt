/*
 * Joins identity, account and subscription-coverage roles into one contract.
 */
package com.zalrobex.weplansdk

interface TemporalIdContract : TemporalIdIdentity, AccountInfo, SubscriptionCoverageSource
