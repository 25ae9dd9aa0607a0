package org.torvodor.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.neun.Analytics
import org.solvolor.sclibrary.R
import org.solvolor.sclibrary.advertisement.AdvertisementAppodeal
import org.solvolor.sclibrary.pro.ProSubscriptionActivityOnboarding

//Premium view
class OnboardingFragmentPremium: Fragment() {

    //Set view after loading
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //Create view in container
        val v = inflater.inflate(R.layout.onboarding_fragment_premium, container, false)

        //Firebase log
        context?.let { Analytics.logEvent(it, "onboarding_premium",null) }

        //Set premium features
        //Unlimited tests
        val unlimited = this.resources.getText(R.string.iapPro_unlimitedTests)
        // getText may return styled text, so it is copied into a SpannableString before a span can
        // be attached.
        val unlimitedTests = SpannableString(unlimited)
        // Bullet with a 15 px gap, spanning the whole string so the entry renders as one bulleted
        // paragraph.
        unlimitedTests.setSpan(BulletSpan(15), 0, unlimited.length, 0)
        //Advanced tools
        val advanced = this.resources.getText(R.string.iapPro_advancedTools)
        val advancedTools = SpannableString(advanced)
        advancedTools.setSpan(BulletSpan(15), 0, advanced.length, 0)
        //Remove ads
        val remove = this.resources.getText(R.string.iapPro_removeAds)
        val adsRemoved = SpannableString(remove)
        adsRemoved.setSpan(BulletSpan(15), 0, remove.length, 0)
        //Share and export
        val share = this.resources.getText(R.string.iapPro_shareExport)
        val shareExport = SpannableString(share)
        // The entries are joined in a different order than they are built: share/export comes
        // before ads removed.
        shareExport.setSpan(BulletSpan(15), 0, share.length, 0)
        //Add set features
        v.findViewById<TextView>(R.id.iap_pro_text_features).text = TextUtils.concat(unlimitedTests, "\n", advancedTools, "\n", shareExport, "\n", adsRemoved)

        //Set cancel button
        val cancel = v.findViewById<Button>(R.id.onboarding_cancel)
        // Made visible here, so this screen always offers a skip that bypasses the subscription
        // screen.
        cancel.visibility = View.VISIBLE
        cancel.setOnClickListener {

            //Firebase log
            context?.let { Analytics.logEvent(it, "onboarding_premium_no",null) }

            //Navigate to background permission
            findNavController().navigate(R.id.onboardingFragmentBackgroundLocationPermissions)
        }

        //Set listener for next button
        val next: Button = v.findViewById(R.id.onboarding_next)
        // Both buttons end on the background location permission screen; next first opens the
        // subscription activity on top, so closing it returns there.
        next.setOnClickListener {

            //Firebase log
            context?.let { Analytics.logEvent(it, "onboarding_premium_next",null) }

            //Record the current time as the last finished interstitial
            AdvertisementAppodeal.setLastInterstitialFinished(System.currentTimeMillis())

            //Navigate to premium subscription
            startActivity(Intent(activity, ProSubscriptionActivityOnboarding::class.java))

            //Navigate to background permission
            findNavController().navigate(R.id.onboardingFragmentBackgroundLocationPermissions)
        }

        //Return inflated view
        return v
    }

}
