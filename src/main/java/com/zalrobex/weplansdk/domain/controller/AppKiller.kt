package com.zalrobex.weplansdk.domain.controller

import android.content.Context
import com.zalrobex.weplansdk.domain.init.ServiceRising

/**
 * Fights the system's app killers: raises TardisService again while the SDK is enabled (a no-op
 * while it runs).
 */
class AppKiller(context: Context) : Killer {

    private val context = context.applicationContext

    override fun fightForSurvival() {
        ServiceRising.restart(context)
    }
}
