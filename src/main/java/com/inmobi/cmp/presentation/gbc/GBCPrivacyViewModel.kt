/*
 * Holds the Google basic consents screen's logic on top of GBCUtil, which keeps the consent state.
 * Construction marks the GBC screen as shown and sets DENIED for any consent never set. The
 * fragment reads its rows from getGooglePurposesList and hands back either accept all or the
 * edited rows. Both paths end in storeAndReport, which runs on a background coroutine. It derives
 * the Google providers' consents from ad storage, writes the AC string and the GBC consents to
 * storage, updates CmpApiModel and sends the tracking logs.
 */
package com.inmobi.cmp.presentation.gbc

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.cmp.R
import com.inmobi.cmp.core.cmpapi.CmpApiModel
import com.inmobi.cmp.core.cmpapi.status.CmpStatus
import com.inmobi.cmp.core.cmpapi.status.DisplayStatus
import com.inmobi.cmp.core.cmpapi.status.EventStatus
import com.inmobi.cmp.core.model.ACString
import com.inmobi.cmp.core.model.GoogleVendorList
import com.inmobi.cmp.core.model.GoogleVendorsInfo
import com.inmobi.cmp.core.model.gbc.GBCConsents
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue
import com.inmobi.cmp.core.model.tracking.Regulation
import com.inmobi.cmp.core.model.tracking.UI
import com.inmobi.cmp.core.model.tracking.UIInteractions
import com.inmobi.cmp.data.storage.SharedStorage
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URL

/**
 * The Google basic consents screen's state: the consent rows, and the storing and reporting of
 * the choice. Consents never chosen count as denied.
 */
class GBCPrivacyViewModel(
    private val application: Application,
    private val storage: SharedStorage
) : ViewModel() {

    /**
     * Row titles by consent type; getValue in getGooglePurposesList throws if a GBCConsents value
     * is added without an entry here.
     */
    private val titles = mapOf(
        GBCConsents.AD_STORAGE to R.string.gbc_ad_storage,
        GBCConsents.AD_USER_DATA to R.string.gbc_ad_user_data,
        GBCConsents.AD_PERSONALIZATION to R.string.gbc_ad_personalization,
        GBCConsents.ANALYTICS_STORAGE to R.string.gbc_analytics_storage
    )

    init {
        GBCUtil.setShouldShowGBC(true)
        // Each type's string value goes through GBCUtil.mapping to an index, and only indices
        // missing from allGbcConsents get DENIED, so choices made earlier stay as they were.
        GBCConsents.values().map { GBCUtil.mapping(it.value) }.filterNot { GBCUtil.allGbcConsents.contains(it) }
            .forEach { GBCUtil.setGBCConsent(it, GBCConsentValue.DENIED) }
    }

    fun getSectionTitle(): String = com.inmobi.cmp.di.ServiceLocator.portalConfig.gbcSectionTitle

    fun getGooglePurposesList(): List<SwitchItemData> = GBCConsents.values().map {
        val index = GBCUtil.mapping(it.value)
        // The row is on only for a stored true; a false or null value both show the switch off.
        SwitchItemData(index, application.getString(titles.getValue(it)), GBCUtil.allGbcConsents.get(index) == true)
    }

    fun setAllGBCConsentsAndSendLogs() {
        GBCUtil.setAllGbcConsents()
        storeAndReport(UIInteractions.ACCEPT_ALL)
    }

    fun setGBCConsents(items: List<SwitchItemData>) {
        items.forEach { GBCUtil.setGBCConsent(it.id, if (it.isChecked) GBCConsentValue.GRANTED else GBCConsentValue.DENIED) }
        // The reported action follows the result after saving: if GBCUtil.isAcceptAll() then
        // holds, it counts as ACCEPT_ALL, otherwise as SAVE_AND_EXIT.
        storeAndReport(if (GBCUtil.isAcceptAll()) UIInteractions.ACCEPT_ALL else UIInteractions.SAVE_AND_EXIT)
    }

    /**
     * Stores the consents and the AC string of the Google providers (consented when ad storage
     * is granted), closes the CMP's display state, then reports the choice. The work outlives the
     * screen, which closes at once.
     */
    private fun storeAndReport(action: UIInteractions) = GlobalScope.launch(Dispatchers.IO) {
        val consents = GBCUtil.generateGBCConsents()
        val tcModel = com.inmobi.cmp.di.ServiceLocator.tcModel
        // Every provider in the downloaded list follows ad storage, set when it is granted and
        // unset otherwise; when the list can't be loaded, no provider is touched here.
        loadGoogleVendorList().googleVendorsInfoList.values.forEach {
            if (consents.adStorage == GBCConsentValue.GRANTED) tcModel.googleVendorConsents.set(it.provider_id)
            else tcModel.googleVendorConsents.unset(it.provider_id)
        }
        val consented = mutableSetOf<Int>()
        // Collects every set id, including ids set before this run that are not in the current
        // list.
        tcModel.googleVendorConsents.forEach { id, consent -> if (consent) consented.add(id) }
        // Without granted ad storage, all those ids are unset too and the AC string is encoded
        // from an empty set.
        if (consents.adStorage != GBCConsentValue.GRANTED) {
            consented.forEach { tcModel.googleVendorConsents.unset(it) }
            consented.clear()
        }
        storage.saveStringPreference(SharedStorageKeys.AC_STRING, ACString.encode(consented))
        // Stored as comma-separated key:value pairs, e.g. pairs (1, GRANTED) and (2, DENIED) give
        // "1:GRANTED,2:DENIED".
        storage.saveStringPreference(SharedStorageKeys.GBC_CONSENTS,
            GBCUtil.getAllConsentAsKeyValuePair().joinToString(",") { "${it.first}:${it.second}" })
        // CmpApiModel is marked loaded, hidden and complete before the logs are sent, so its state
        // does not wait on the tracking calls below.
        CmpApiModel.tcModel = tcModel
        CmpApiModel.cmpStatus = CmpStatus.LOADED
        CmpApiModel.displayStatus = DisplayStatus.HIDDEN
        CmpApiModel.eventStatus = EventStatus.USER_ACTION_COMPLETE
        UI.consentAllAcceptation(action, Regulation.GBC)
        UI.sendGBCDoneLogs()
    }

    /** The Google providers from "<base url>google-vendors.json"; none when it can't be read. */
    private fun loadGoogleVendorList(): GoogleVendorList = try {
        // With no base URL stored, the string becomes "nullgoogle-vendors.json", which URL rejects
        // for lacking a protocol; the catch then returns an empty list.
        val json = JSONObject(URL(storage.getStringPreference(SharedStorageKeys.BASE_URL) + "google-vendors.json").readText())
        // Each top-level key is kept as the map key with its object parsed. A missing provider_id
        // throws and empties the whole list, while absent text fields become empty strings through
        // optString.
        GoogleVendorList(json.keys().asSequence().associateWith {
            val vendor = json.getJSONObject(it)
            GoogleVendorsInfo(vendor.getInt("provider_id"), vendor.optString("provider_name"),
                vendor.optString("policy_url"), vendor.optString("domains"))
        })
    } catch (e: Exception) {
        GoogleVendorList()
    }
}

/** Makes GBCPrivacyViewModel with the CMP's storage. */
class GBCPrivacyViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = with(com.inmobi.cmp.di.ServiceLocator) {
        // Both values come from ServiceLocator, so its init must have run before this ViewModel is
        // first requested.
        GBCPrivacyViewModel(application, storage) as T
    }
}
