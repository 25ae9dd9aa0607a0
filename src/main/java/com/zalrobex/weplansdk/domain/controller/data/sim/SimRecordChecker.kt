package com.zalrobex.weplansdk.domain.controller.data.sim

import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Compares the SIMs the phone holds with those of the last record sent (kept in the preferences).
 */
class SimRecordChecker(
    private val simRepository: SimRepository,
    private val preferencesManager: PreferencesManager
) {
    private fun currentRecord(): String = simRepository.phoneSimSubscriptionList
        .joinToString(";") { "${it.subscriptionId},${it.mcc},${it.mnc},${it.iccId}" }

    fun hasChanged(): Boolean = preferencesManager.getStringPreference(KEY) != currentRecord()

    private companion object {
        const val KEY = "SimRecordSent"
    }
}
