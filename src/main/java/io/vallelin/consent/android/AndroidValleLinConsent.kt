package io.vallelin.consent.android

import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.InternalAndroidValleLinConsent
import io.vallelin.consent.network.contracts.ConsentContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

/**
 * Provides APIs for consent.
 *
 * @param consentContract [ConsentContract] API endpoints & utility functions.
 * @param mainDispatcher [CoroutineDispatcher] Main Dispatcher.
 * @param scope [CoroutineScope] for executing coroutines, [GlobalScope] by default.
 */
class AndroidValleLinConsent constructor(
    consentContract: ConsentContract = ConsentNetworkService.get()
        .consentHelper,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    scope: CoroutineScope = GlobalScope
) : InternalAndroidValleLinConsent(consentContract, mainDispatcher, scope)
