package com.zalrobex.user.domain

/**
 * A background command whose result goes to the callback given to listening.
 */
interface AsyncCommandListener<CALLBACK> : AsyncCommandExecutor {
    fun listening(callback: CALLBACK): AsyncCommandExecutor
}
