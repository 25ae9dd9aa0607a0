/*
 * Shows a heading and a toggle list of Google consent purposes, styled with the shared style sheet
 * and fonts. onCreate obtains a GBCPrivacyViewModel scoped to this fragment. onViewCreated then
 * binds the views, reads fonts and styles from ServiceLocator, fills the heading, builds a
 * SwitchAdapter from the view model's purpose list, and applies the colors, divider tint and bold
 * font. Toggled states stay in the adapter's data until giveConsentCallback hands them to the view
 * model.
 */
package com.inmobi.cmp.presentation.gbc

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.components.switchlist.SwitchAdapter
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData

class GBCPurposesFragment : Fragment(), SwitchAdapter.OnSwitchAdapterListener {
    private var viewModel: GBCPrivacyViewModel? = null
    private var tvGoogleConsents: TextView? = null
    private var rvGooglePurposeList: RecyclerView? = null
    /**
     * Filled by loadResources; any value left null makes the matching styling step skip, so the
     * layout's defaults remain.
     */
    var regularFont: Typeface? = null
    var boldFont: Typeface? = null
    var styles: ChoiceStyleSheet? = null

    private fun initViews(view: View) {
        tvGoogleConsents = view.findViewById(R.id.tv_google_consents)
        rvGooglePurposeList = view.findViewById(R.id.rv_google_purposes_list)
    }

    /**
     * Requires onCreate to have run with an attached activity, since viewModel is only assigned
     * then and the !! throws otherwise.
     */
    fun setAllConsents() {
        viewModel!!.setAllGBCConsentsAndSendLogs()
    }

    /**
     * Sends the adapter's current switch states, including the user's toggles, to the view model;
     * valid only after onViewCreated has set the SwitchAdapter, because the cast fails on a null
     * adapter.
     */
    fun giveConsentCallback() {
        viewModel!!.setGBCConsents((rvGooglePurposeList?.adapter as SwitchAdapter).data)
    }

    private fun loadResources() {
        boldFont = ServiceLocator.choiceFonts?.bold
        regularFont = ServiceLocator.choiceFonts?.regular
        styles = ServiceLocator.choiceStyleSheet
    }

    private fun setUpFonts() {
        boldFont?.let {
            tvGoogleConsents?.typeface = it
        }

    }

    private fun setUpGooglePurposesRecyclerView() {
        // Returns quietly when the layout has no list view, leaving no adapter attached.
        val rvGooglePurposeList = rvGooglePurposeList ?: return

        val myAdapter = SwitchAdapter(
            list = viewModel!!.getGooglePurposesList(),
            titleTextColor = styles?.bodyTextColor,
            activeColor = styles?.toggleActiveColor,
            inActiveColor = styles?.toggleInactiveColor,
            dividerColor = styles?.dividerColor,
            fontFamily = regularFont,
            listener = this,
        )
        rvGooglePurposeList.adapter = myAdapter
    }

    private fun setUpScreenText() {
        val tvGoogleConsents = tvGoogleConsents
        if (tvGoogleConsents != null) {
            // An empty section title falls back to the bundled string: "" shows
            // R.string.google_consents.
            val consentText = viewModel!!.getSectionTitle()
            tvGoogleConsents.text = consentText.ifEmpty { getString(R.string.google_consents) }
        }
    }

    private fun setUpStyles(view: View) {
        styles?.let {
            it.globalBackgroundColor?.let { color ->
                view.setBackgroundColor(color.toInt())
            }
            it.bodyTextColor?.let { color ->
                tvGoogleConsents?.setTextColor(color.toInt())
            }
        }
    }

    private fun setupDividers(view: View) {
        styles?.dividerColor?.let {
            view.findViewById<View>(R.id.gbc_purpose_divider)
                ?.backgroundTintList = ColorStateList.valueOf(it.toInt())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created only when an activity is attached; otherwise viewModel stays
        // null and later !! calls throw.
        activity?.let {
            // Uses the fragment's own store, so the view model lives as long as this fragment
            // rather than the activity.
            viewModel = ViewModelProvider(viewModelStore, GBCPrivacyViewModelFactory()).get(
                GBCPrivacyViewModel::class.java
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Must run before the setup steps below, which all read the fonts and styles it loads.
        loadResources()
        setUpScreenText()
        setUpGooglePurposesRecyclerView()
        setUpStyles(view)
        setupDividers(view)
        setUpFonts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(
            R.layout.gbc_purpose_container,
            container,
            false
        )
    }

    /**
     * Clicks and toggles get no immediate handling; switch states are read from the adapter in
     * giveConsentCallback.
     */
    override fun onItemClick(data: SwitchItemData) {
    }

    override fun onChangeStateNotify(data: SwitchItemData) {
    }

    companion object {
        val TAG: String = GBCPurposesFragment::class.java.simpleName

    }

}
