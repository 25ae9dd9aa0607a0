package com.zalrobex.weplansdk.repository;

import com.zalrobex.user.domain.sim.repository.SimRepository;
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository;
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls;
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository;
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository;
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository;
import com.zalrobex.weplansdk.domain.user.UserInfoRepository;
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager;

/**
 * The SDK's repositories, one instance of each; Context.getRepositoryInjector() hands it out.
 */
public interface RepositoryInjector {

    PreferencesManager getPreferencesManager();

    SdkDataApiCalls getSdkDataApiCalls();

    KpiGlobalSettingsRepository getKpiGlobalSettingsRepository();

    ListeningTetheringRepository getTetheringRepository();

    TriggerSettingsRepository getEventConfigurationRepository();

    AccountInfoRepository getAccountRepository();

    SimRepository getSimRepository();

    UserInfoRepository getUserInfoRepository();
}
