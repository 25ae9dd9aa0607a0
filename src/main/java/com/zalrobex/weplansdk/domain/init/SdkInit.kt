/*
 * Re-enables the SDK in the background: a worker thread checks that the SDK database file exists
 * and the SDK is marked enabled, reads the stored client credentials, and hands them to WeplanSdk
 * on the UI thread.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class SdkInit {

    companion object {
        fun restart(context: Context?) {
            try {
                initAsync(context)
            } catch (exc: Exception) {
                Logger.error(exc, "Error trying to Init Sdk")
            }
        }

        private fun initAsync(context: Context?) {
            doAsync {
                // A null context makes restart do nothing.
                context?.let { safeContext ->
                    if (canInit(context = safeContext)) {
                        val sdkConfig =
                            SdkConfigRepositoryFactory.create(safeContext).getConfig()
                        // With no stored config the SDK is left as it is and nothing is enabled.
                        sdkConfig?.let {
                            uiThread {
                                WeplanSdk.withContext(safeContext)
                                    .withClientId(sdkConfig.clientId)
                                    .withClientSecret(sdkConfig.clientSecret)
                                    .enable()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Both conditions must hold, and because hasDatabase runs first, a missing file skips the
         * enabled lookup.
         */
        internal fun canInit(context: Context): Boolean {
            return hasDatabase(context) && isSdkEnabled(context)
        }

        /**
         * Checks only that the file exists, not its contents.
         */
        private fun hasDatabase(context: Context): Boolean =
            context.getDatabasePath("weplan_sdk.db").exists()

        private fun isSdkEnabled(context: Context): Boolean {
            return WeplanSdk.isEnabled(context)
        }
    }
}
