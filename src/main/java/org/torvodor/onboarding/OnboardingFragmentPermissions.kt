/*
 * Runs the first permissions step of onboarding. It turns four string resources into bulleted text
 * and lays them out in one or two blocks depending on the API level. The continue button asks for
 * location and phone permissions, passes to ConsentHelper, then moves to the background location
 * step. That next screen reuses this same layout.
 */
package org.torvodor.onboarding

import android.os.Build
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
import io.neun.ConsentHelper
import io.neun.LayoutIds
import io.neun.PermissionRequester
import io.neun.ResourceIds
import io.neun.StringIds

class OnboardingFragmentPermissions : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragmentOnboardingPermissions, container, false)
        val foregroundText: TextView = root.findViewById<TextView>(ResourceIds.foregroundLocationText)
        foregroundText.setVisibility(View.VISIBLE)
        val backgroundText: TextView = root.findViewById<TextView>(ResourceIds.backgroundLocationText)
        backgroundText.setVisibility(View.VISIBLE)
        // Each of the four strings gets a BulletSpan(15) over its full length, so every string
        // shows as one bulleted paragraph.
        val foregroundBullet = SpannableString(requireActivity().getResources().getText(StringIds.foregroundLocationBullet))
        foregroundBullet.setSpan(BulletSpan(15), 0, foregroundBullet.length, 0)
        val foregroundExtraBullet = SpannableString(requireActivity().getResources().getText(StringIds.foregroundLocationBulletExtra))
        foregroundExtraBullet.setSpan(BulletSpan(15), 0, foregroundExtraBullet.length, 0)
        val backgroundBullet = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBullet))
        backgroundBullet.setSpan(BulletSpan(15), 0, backgroundBullet.length, 0)
        val backgroundExtraBullet = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBulletExtra))
        backgroundExtraBullet.setSpan(BulletSpan(15), 0, backgroundExtraBullet.length, 0)
        // From O_MR1, foreground and background texts go in separate blocks. Below it, one block
        // holds everything and the foreground extra text (foregroundExtraBullet) is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Foreground: main string then extra. Background: extra string then main, the same
            // order the background step shows.
            foregroundText.setText(TextUtils.concat(foregroundBullet, "\n", foregroundExtraBullet));
            backgroundText.setText(TextUtils.concat(backgroundExtraBullet, "\n", backgroundBullet));
        } else {
            // Hidden together with backgroundText because their content is merged into foregroundText.
            root.findViewById<View>(ResourceIds.locationTextDivider).setVisibility(View.GONE);
            backgroundText.setVisibility(View.GONE);
            // This gives three bullets in one block: foreground main, background extra, background
            // main.
            foregroundText.setText(
                TextUtils.concat(
                    foregroundBullet,
                    "\n",
                    backgroundExtraBullet,
                    "\n",
                    backgroundBullet
                )
            );
        }
        val btnContinue: Button = root.findViewById<Button>(ResourceIds.permissionsContinueButton)
        btnContinue.setOnClickListener { v ->
            activity?.let {
                // Both foreground location and phone are requested together. The request is
                // skipped when the fragment is detached and activity is null.
                PermissionRequester().requestLocationPermissions(
                    it,
                    withLocation = true,
                    withPhone = true
                )
            }
            // Unlike the let-guarded request, activity is passed here as it is.
            ConsentHelper().handleConsent(activity)
            // Navigation follows straight after the two calls above in the same handler.
            findNavController().navigate(
                ResourceIds.onboardingFragmentBackgroundLocationPermissions
            )
        }
        return root
    }
}
