package com.zalrobex.weplansdk.domain.controller

import com.zalrobex.weplansdk.domain.controller.event.alarm.AlarmProvider
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider
import com.zalrobex.weplansdk.domain.controller.event.trigger.EventTriggerProvider
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.KpiProvider
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicyProvider
import com.zalrobex.weplansdk.domain.usecase.UsecaseInjector
import com.zalrobex.weplansdk.repository.RepositoryInjector

/**
 * Everything Tardis wires together: the detectors, triggers and alarms that fire, the KPIs and
 * synchronizers they drive, the sync policies, the notification updater and the killer.
 */
interface CollaboratorsProvider {
    val eventDetectorProvider: EventDetectorProvider
    val eventTriggerProvider: EventTriggerProvider
    val kpiProvider: KpiProvider
    val syncPolicyProvider: SyncPolicyProvider
    val alarmProvider: AlarmProvider
    val eventConfigurationRepository: TriggerSettingsRepository
    val coverageNotificationUpdater: NotificationUpdate
    val appKiller: Killer
    val userRegistrationSynchronizer: KpiSync
    val usecaseInjector: UsecaseInjector
    val repositoryInjector: RepositoryInjector

    /**
     * Refreshes the API token and the Firehose credentials as asked, then runs callback.
     */
    fun refreshToken(api: Boolean, amazon: Boolean, callback: () -> Unit)
}
