package com.zalrobex.user.domain

/**
 * A command that runs either in the background, reporting to the listener set with listening, or
 * now, on the calling thread, returning its result (null on failure).
 */
interface CommandExecutor<RESULT, LISTENER> : AsyncCommandListener<LISTENER> {
    fun now(): RESULT?
}
