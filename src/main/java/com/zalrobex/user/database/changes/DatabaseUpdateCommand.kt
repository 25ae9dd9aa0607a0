package com.zalrobex.user.database.changes

/**
 * One step of a database upgrade.
 */
interface DatabaseUpdateCommand {
    fun apply()
}
