/*
 * Holds one process-wide SyncPolicyProvider: the first get call builds a ContextSyncPolicyProvider
 * from its context and stores it, and later calls return that instance, ignoring their own
 * context.
 */
package com.zalrobex.weplansdk.repository.controller.event.policy

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicyProvider

object SyncPolicyProviderSingleton {

    private var instance: SyncPolicyProvider? = null

    fun get(context: Context): SyncPolicyProvider = instance
        ?: ContextSyncPolicyProvider(context).apply {
            instance = this
        }
}

fun getSyncPolicyProvider(context: Context): SyncPolicyProvider = SyncPolicyProviderSingleton.get(context)
