/*
 * Shows the privacy consent screen with three buttons. The policy button opens an external page
 * through a view intent. Decline stores consent with performance off and returns to speedcheck.
 * Accept stores consent with performance on, then picks the next step from the location permission
 * state and API level. Exceptions from navigation are caught and dropped, so a failed step leaves
 * the user on this screen.
 */
package org.torvodor.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.neun.Analytics
import io.neun.ConsentHelper
import io.neun.LayoutIds
import io.neun.PermissionChecker2
import io.neun.ResourceIds

class OnboardingFragmentPrivacy : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragmentOnboardingPrivacy, container, false)
        // One ConsentHelper instance is shared by the decline and accept handlers.
        val privacyHelper = ConsentHelper()
        val btnPrivacyPolicy: Button = root.findViewById<Button>(ResourceIds.privacyPolicyButton)
        btnPrivacyPolicy.setVisibility(View.VISIBLE)
        btnPrivacyPolicy.setOnClickListener { view ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://vendor.example/privacy")
                try {
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached, and that case is only logged.
                    requireActivity().startActivity(intent)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

        val btnDecline: Button = root.findViewById<Button>(ResourceIds.privacyDeclineButton)
        btnDecline.setVisibility(View.VISIBLE)
        btnDecline.setOnClickListener { view ->
            privacyHelper.setConsent(activity, performance = false, url = false, consent = true)
            try {
                findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
            } catch (_: Exception) {

            }
        }

        val btnAccept: Button = root.findViewById<Button>(ResourceIds.privacyAcceptButton)
        btnAccept.setVisibility(View.VISIBLE)
        btnAccept.setOnClickListener { v ->
            privacyHelper.setConsent(activity, performance = true, url = false, consent = true)
            try {
                // From R upward, holding foreground location without background location leads to
                // the background location step. Any other combination returns to speedcheck. For
                // example, foreground granted and background denied goes to the background step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (PermissionChecker2().hasForegroundLocation(requireActivity()) && !PermissionChecker2().hasBackgroundLocation(
                            requireActivity()
                        )
                    ) {
                        // The event is logged only on the path that opens the background step.
                        activity?.let {
                            Analytics.logEvent(
                                it,
                                "location_permissions_background_dialog",
                                null,
                                false,
                                false
                            )
                        }
                        findNavController().navigate(
                            ResourceIds.onboardingFragmentBackgroundLocationPermissions
                        )
                    } else {
                        findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
                    }
                } else {
                    // Below R, this check only decides whether the event is logged, and both
                    // outcomes pop back to speedcheck.
                    if (!PermissionChecker2().hasBackgroundLocation(requireActivity())) {
                        activity?.let {
                            Analytics.logEvent(
                                it,
                                "location_permissions_background_dialog",
                                null,
                                false,
                                false
                            )
                        }
                        findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
                    } else {
                        findNavController().popBackStack(ResourceIds.speedcheckFragment, false)
                    }
                }
            } catch (_: Exception) {

            }
        }
        return root
    }
}
