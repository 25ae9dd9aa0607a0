package io.vallelin.consent.android.ui

import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.models.specs.UiMetadataContract

/**
 * A consent dialog: the elements it shows and the consent calls it uses.
 */
interface ConsentDialogContract {
    val config: ConsentDialogConfig
    val uiMetadataList: List<UiMetadataContract>?
}

class ConsentDialogConfig(val androidValleLinConsentContract: AndroidValleLinConsentContract)
