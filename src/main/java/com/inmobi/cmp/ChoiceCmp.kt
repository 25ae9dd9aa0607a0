package com.inmobi.cmp

import androidx.fragment.app.FragmentActivity
import com.inmobi.cmp.common.ui.BaseBottomSheet
import com.inmobi.cmp.core.cmpapi.CmpApiModel
import com.inmobi.cmp.core.cmpapi.status.DisplayStatus
import com.inmobi.cmp.core.cmpapi.status.EventStatus
import com.inmobi.cmp.core.model.tracking.Regulation
import com.inmobi.cmp.core.model.tracking.UI
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.gbc.GBCPrivacyBottomSheet

/** The consent screens' entry point for the app. */
object ChoiceCmp {

    /** Hears the CMP's errors; set it before the CMP is first used. */
    var callback: ChoiceCmpCallback? = null

    /**
     * Shows the Google basic consent purposes again, whatever was chosen before; the choice is
     * stored and reported when the user accepts all or saves.
     */
    @JvmStatic
    fun forceDisplayUI(activity: FragmentActivity) {
        ServiceLocator.init(activity.application)
        CmpApiModel.displayStatus = DisplayStatus.VISIBLE
        CmpApiModel.eventStatus = EventStatus.CMP_UI_SHOWN
        UI.displayConsentUi(Regulation.GBC)
        GBCPrivacyBottomSheet().show(activity.supportFragmentManager, BaseBottomSheet.TAG)
    }
}
