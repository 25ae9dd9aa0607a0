package com.zalrobex.user.domain

/**
 * A command that runs off the calling thread.
 */
interface AsyncCommandExecutor {
    fun inBackground()
}
