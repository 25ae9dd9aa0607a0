package org.torvodor.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.solvolor.sclibrary.R
import io.neun.Analytics
import io.neun.EligibilityChecker
import io.neun.UserPropertyTracker
import org.solvolor.sclibrary.pro.ProManager

//Premium popup intro screen
class OnboardingFreeUpgradeDialog : DialogFragment() {

    //Set view
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    //Set view after loading
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //Create view in container
        return inflater.inflate(R.layout.onboarding_fragment_free_upgrade, container, false)
    }

    //After the view was created
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The upgrade below runs whenever the view is created, before the user taps anything; the
        // button only closes the dialog.
        super.onViewCreated(view, savedInstanceState)

        //Upgrade account and remove ads
        activity?.let{

            //Set subscription status
            ProManager().setProOverridden(it)
            // With updateUserProperties off, the advertisement property is set explicitly on the
            // next lines instead.
            EligibilityChecker().setAdsEnabled(it, enabled = false, updateUserProperties = false)
            UserPropertyTracker().setProperty(it, "advertisement", "ads_removed_pro_free_upgrade")
            // Both preference writes use apply, so they are saved asynchronously; 0 is the private
            // mode.
            it.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply()
            it.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_pro_free_upgrade").apply()

            //Firebase
            Analytics.logEvent(it, "pro_free_upgrade", null, generalAnalytics = true, specificAnalytics = true)
        }

        //Set listener for next button
        val nextButton: Button = view.findViewById(R.id.onboarding_next)
        nextButton.setOnClickListener {
            dismiss()
        }

    }

    //Set the dimensions
    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog has started, so size and background are set after
        // super.onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A transparent window lets the full-screen layout draw its own background.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    // Show the free upgrade dialog if it has not been shown before
    fun startDialog(activity: AppCompatActivity) {

        //Start onboarding popup
        if(!activity.getSharedPreferences("Premium", 0).getBoolean("FreeUpgradeShown", false)) {

            //Mark this dialog as shown
            activity.getSharedPreferences("Premium", 0).edit().putBoolean("FreeUpgradeShown", true).apply()

            //Show dialog
            val dialog = OnboardingFreeUpgradeDialog()
            // The flag is written before showing, so the dialog is offered at most once per
            // install, even if showing fails.
            dialog.show(activity.supportFragmentManager, "OnboardingFreeUpgradeDialog")
        }

    }

}
