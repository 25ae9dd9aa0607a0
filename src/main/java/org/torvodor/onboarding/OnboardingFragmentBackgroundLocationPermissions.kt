/*
 * Reuses the shared onboarding permissions layout for the background location step. It hides the
 * foreground and general texts, fills the background block with two bulleted strings and relabels
 * the continue button as a grant button. Both buttons log an analytics event and then pop back to
 * the speedcheck destination. The grant button first asks for background location through
 * PermissionRequester.
 */
package org.torvodor.onboarding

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
import io.neun.LayoutIds
import io.neun.PermissionRequester
import io.neun.ResourceIds
import io.neun.StringIds

class OnboardingFragmentBackgroundLocationPermissions : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragmentOnboardingPermissions, container, false)
        // Same layout as OnboardingFragmentPermissions, so the views belonging to the foreground
        // step are hidden here.
        root.findViewById<TextView>(ResourceIds.foregroundLocationText).setVisibility(View.GONE)
        root.findViewById<TextView>(ResourceIds.locationPermissionTitle).setVisibility(View.GONE)
        val backgroundText: TextView = root.findViewById<TextView>(ResourceIds.backgroundLocationText)
        backgroundText.setVisibility(View.VISIBLE)
        val backgroundBullet = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBullet))
        // BulletSpan(15) draws a bullet with a 15 px gap before the text, and the span covers the
        // whole string from 0 to its length.
        backgroundBullet.setSpan(BulletSpan(15), 0, backgroundBullet.length, 0)
        val backgroundExtraBullet = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBulletExtra))
        backgroundExtraBullet.setSpan(BulletSpan(15), 0, backgroundExtraBullet.length, 0)
        // The extra string comes first, then the main one, split by a newline so each is its own
        // paragraph with its own bullet. This is the same order the permissions step uses for its
        // background block.
        backgroundText.setText(TextUtils.concat(backgroundExtraBullet, "\n", backgroundBullet));
        root.findViewById<TextView>(ResourceIds.permissionsReasonText).setVisibility(View.GONE)
        root.findViewById<TextView>(ResourceIds.permissionsTitle).setVisibility(View.GONE)
        // The layout's skip button is shown here and acts as cancel.
        val btnCancel: Button = root.findViewById<Button>(ResourceIds.permissionsSkipButton)
        btnCancel.setVisibility(View.VISIBLE)
        btnCancel.setOnClickListener { v ->
            activity?.let {
                Analytics.logEvent(
                    it,
                    "location_permissions_background_dialog_cancel",
                    null,
                    false,
                    false
                )
            }
            // With inclusive false, the speedcheck destination stays on top. If it is not on the
            // back stack, the call returns false and nothing is popped.
            findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
        }
        val btnGrant: Button = root.findViewById<Button>(ResourceIds.permissionsContinueButton)
        btnGrant.setText(StringIds.grantPermission)
        btnGrant.setOnClickListener { v ->
            activity?.let { PermissionRequester().requestBackgroundLocation(it) }
            activity?.let {
                Analytics.logEvent(
                    it,
                    "location_permissions_background_dialog_grant",
                    null,
                    false,
                    false
                )
            }
            // Popping follows straight after the request call in the same handler.
            findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
        }
        return root
    }
}
