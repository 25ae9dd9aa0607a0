/*
 * Supplies the user ID as the Google advertising ID, which is looked up again on every read of
 * userId.
 */
package com.zalrobex.weplansdk.repository.user

import android.content.Context

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.user.UserInfoRepository
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class GoogleIdUserInfoRepository(private val appContext: Context): UserInfoRepository {

    override val userId: String?
        get() {
            // Any exception, such as the one raised when this runs on the main thread, is logged
            // and becomes null.
            return try {
                AdvertisingIdClient.getAdvertisingIdInfo(appContext)?.id
            } catch (e: Exception) {
                Logger.error(e, "Error getting googleAdId")
                null
            }
        }
}
