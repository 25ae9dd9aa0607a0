/*
 * Collects, for one Android context, every collaborator that CollaboratorsProvider exposes, taking
 * each from the provider and injector functions. Properties are initialized top to bottom at
 * construction. The coverage notification updater is the exception: it is built lazily because it
 * needs usecaseInjector, which is assigned later. refreshToken does no work of its own and hands
 * its arguments to the use-case injector.
 */
package com.zalrobex.weplansdk.repository.controller

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.AppKiller
import com.zalrobex.weplansdk.domain.controller.CollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.notification.NotificationUpdater
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.repository.alarm.getAlarmProvider
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.controller.event.policy.getSyncPolicyProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector
import com.zalrobex.weplansdk.domain.controller.event.trigger.getEventTriggerProvider
import com.zalrobex.weplansdk.domain.controller.kpi.getKpiControllerProvider

/**
 * Neither constructor argument is stored in a field; both are used only while the properties are
 * initialized.
 */
internal class DataCollaboratorsProvider(context: Context, newUserCallback: NewUserCallback)
    : CollaboratorsProvider {

    override val eventDetectorProvider = context.getEventDetectorProvider()
    override val eventTriggerProvider = getEventTriggerProvider(context)
    override val kpiProvider = getKpiControllerProvider(context)
    override val syncPolicyProvider = getSyncPolicyProvider(context)
    override val alarmProvider = getAlarmProvider(context)
    override val eventConfigurationRepository = getRepositoryInjector(context).eventConfigurationRepository
    /**
     * Reads through to the lazy delegate below, so the updater is built on first access, after
     * construction has assigned usecaseInjector.
     */
    override val coverageNotificationUpdater: NotificationUpdate
        get() = coverageNotificationUpdate
    /**
     * Lazy because it reads usecaseInjector, which is initialized further down. Built eagerly
     * here, it would see that property before it is set.
     */
    private val coverageNotificationUpdate: NotificationUpdate by lazy {
        NotificationUpdater.Coverage(
            eventDetectorProvider.networkEventDetector,
            usecaseInjector.updateNotification)
    }
    override val appKiller = AppKiller(context)
    /**
     * Gets the synchronizer from a new getKpiControllerProvider call rather than from kpiProvider,
     * and passes newUserCallback to it.
     */
    override val userRegistrationSynchronizer: KpiSync = getKpiControllerProvider(context).createUserRegistrationStatusSynchronizer(newUserCallback)

    /**
     * Both refreshToken and the lazy coverage updater depend on this property.
     */
    override val usecaseInjector = getUsecaseInjector(context)
    override val repositoryInjector = getRepositoryInjector(context)

    /**
     * Passes api, amazon and callback through unchanged; the use-case injector decides when
     * callback runs.
     */
    override fun refreshToken(api: Boolean, amazon: Boolean, callback: () -> Unit) {
        usecaseInjector.refreshToken(api, amazon, callback)
    }
}
