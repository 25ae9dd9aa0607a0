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
import io.neun.ResourceIds3
import io.neun.StringIds

class OnboardingFragmentPermissions : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragmentOnboardingPermissions, container, false)
        val h1: TextView = root.findViewById<TextView>(ResourceIds3.resLowerO1)
        h1.setVisibility(View.VISIBLE)
        val h2: TextView = root.findViewById<TextView>(ResourceIds3.resLowerP1)
        h2.setVisibility(View.VISIBLE)
        val i1 = SpannableString(requireActivity().getResources().getText(StringIds.foregroundLocationBullet))
        i1.setSpan(BulletSpan(15), 0, i1.length, 0)
        val i2 = SpannableString(requireActivity().getResources().getText(StringIds.foregroundLocationBulletExtra))
        i2.setSpan(BulletSpan(15), 0, i2.length, 0)
        val i3 = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBullet))
        i3.setSpan(BulletSpan(15), 0, i3.length, 0)
        val i4 = SpannableString(requireActivity().getResources().getText(StringIds.backgroundLocationBulletExtra))
        i4.setSpan(BulletSpan(15), 0, i4.length, 0)
        // From O_MR1, foreground and background texts go in separate blocks. Below it, one block
        // holds everything and the foreground extra text i2 is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            h1.setText(TextUtils.concat(i1, "\n", i2));
            h2.setText(TextUtils.concat(i4, "\n", i3));
        } else {
            // Hidden together with h2 because their content is merged into h1.
            root.findViewById<View>(ResourceIds3.resLowerR1).setVisibility(View.GONE);
            h2.setVisibility(View.GONE);
            h1.setText(
                TextUtils.concat(
                    i1,
                    "\n",
                    i4,
                    "\n",
                    i3
                )
            );
        }
        val btnContinue: Button = root.findViewById<Button>(ResourceIds3.resLowerN1)
        btnContinue.setOnClickListener { v ->
            activity?.let {
                // Foreground and background are asked for in one call. The call is skipped when
                // the fragment is detached.
                PermissionRequester().requestLocationPermissions(
                    it,
                    withLocation = true,
                    withPhone = true
                )
            }
            ConsentHelper().handleConsent(activity)
            // Runs right after the request starts, so navigation does not wait for the permission
            // result.
            findNavController().navigate(
                ResourceIds3.resLowerK1
            )
        }
        return root
    }
}
