package com.inmobi.cmp.presentation.gbc

import android.view.ViewStub
import android.widget.Button
import com.inmobi.cmp.R
import com.inmobi.cmp.common.ui.BaseBottomSheet

/**
 * The bottom sheet with the Google basic consent purposes (GBCPurposesFragment), "accept all" and
 * "save"; either stores the choice and closes the sheet.
 */
class GBCPrivacyBottomSheet : BaseBottomSheet() {

    override fun getScreenName() = "GBC"

    override fun setContainerView(viewStub: ViewStub) {
        viewStub.layoutResource = R.layout.gbc_privacy_sheet
    }

    /** The base inflates the container on the first resume; the purposes go in then. */
    override fun onResume() {
        super.onResume()
        val view = view ?: return
        val acceptAll = view.findViewById<Button>(R.id.btn_gbc_accept_all) ?: return
        if (childFragmentManager.findFragmentById(R.id.gbc_fragment_container) == null) {
            childFragmentManager.beginTransaction().replace(R.id.gbc_fragment_container, GBCPurposesFragment()).commitNow()
        }
        val purposes = childFragmentManager.findFragmentById(R.id.gbc_fragment_container) as GBCPurposesFragment
        acceptAll.setOnClickListener {
            purposes.setAllConsents()
            safelyDismissDialog()
        }
        view.findViewById<Button>(R.id.btn_gbc_save).setOnClickListener {
            purposes.giveConsentCallback()
            safelyDismissDialog()
        }
    }
}
