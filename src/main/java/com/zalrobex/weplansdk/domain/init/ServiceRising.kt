/*
 * Starts a service, TardisService by default, with the RiseService action, but only when the SDK
 * database file exists and WeplanSdk reports enabled, while a null context does nothing.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.service.TardisService

class ServiceRising {

    companion object {
        /**
         * Set as the intent action on each start request.
         */
        val ACTION_RISE_SERVICE: String = "RiseService"

        fun restart(context: Context?,
                    service: Class<*> = TardisService::class.java) {

            context?.let {
                if (canRise(context = context)) {
                    startService(context, service)
                }
            }

        }

        private fun startService(context: Context, service: Class<*>) {
            Intent(context, service).apply {
                action = ACTION_RISE_SERVICE
            }.also {
                context.startService(it)
            }
        }

        /**
         * Same database-and-enabled test as SdkInit.canInit, kept here as a separate private copy.
         */
        private fun canRise(context: Context): Boolean {
            return hasDatabase(context) && isSdkEnabled(context)
        }

        private fun hasDatabase(context: Context): Boolean =
            context.getDatabasePath("weplan_sdk.db").exists()

        private fun isSdkEnabled(context: Context): Boolean {
            return WeplanSdk.isEnabled(context)
        }
    }
}
