/*
 * Holds the current Amazon credential and its refresh; the callback overload runs the blocking
 * refresh inside doAsync and passes its Boolean result back through uiThread.
 */
package com.zalrobex.user.domain.api.caller.amazon

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import java.util.concurrent.Future
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

interface AmazonCredentialRepository {
    fun refresh(updatedCallback: ((Boolean) -> Unit)): Future<Unit> = doAsync {
        val success = refresh()
        uiThread { updatedCallback(success) }
    }
    fun refresh(): Boolean
    fun invalidateCredentials()
    val amazonCredential : AmazonCredential
}
