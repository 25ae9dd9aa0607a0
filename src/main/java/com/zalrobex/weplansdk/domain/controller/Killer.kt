package com.zalrobex.weplansdk.domain.controller

/**
 * Called by Tardis on power-on and every hour to keep the SDK running as it should.
 */
interface Killer {
    fun fightForSurvival()
}
