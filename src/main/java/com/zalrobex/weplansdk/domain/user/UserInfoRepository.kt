package com.zalrobex.weplansdk.domain.user

/**
 * The id the SDK user is registered with; null when none can be read.
 */
interface UserInfoRepository {
    val userId: String?
}
