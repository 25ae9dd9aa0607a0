/*
 * Sends the installed-app list on a background thread whenever its sync policy allows.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Sends the list of installed apps.
 */
class MarketShareSynchronizer(private val context: Context) : KpiSync {

    override var syncPolicy: SyncPolicy = AnySyncPolicy()

    /**
     * Created on the first sync, not with the synchronizer.
     */
    private val marketShareRepository by lazy { MarketShareRepositoryFactory.create(context) }

    override fun sync() {
        // Reading the installed apps runs inside doAsync, off the caller's thread. The send is
        // started with inBackground, and its response is not observed.
        doAsync {
            context.getRepositoryInjector().sdkDataApiCalls
                .sendAppMarketShare(marketShareRepository.getInstalledApps())
                .inBackground()
        }
    }
}
