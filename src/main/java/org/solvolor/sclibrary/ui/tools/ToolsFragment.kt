/*
 * Builds the tools screen from a view binding and shows the quick VPN check entry, which opens the
 * VPN destination through the navigation controller when tapped. The binding exists from
 * onCreateView until onDestroyView, and the toolbar is set up in onViewCreated once the view has
 * been returned.
 */
package org.solvolor.sclibrary.ui.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import io.neun.ResourceIds
import io.neun.ToolbarHelper
import io.neun.ToolsBinding
import io.neun.ToolsViewModel

class ToolsFragment : Fragment() {
    /**
     * Non-null only while the view exists: it is set in onCreateView and cleared in onDestroyView,
     * so the `!!` reads are valid only in between.
     */
    private var binding: ToolsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val toolsViewModel =
            ViewModelProvider(this)[ToolsViewModel::class.java]

        binding = ToolsBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        // Set up click listener
        val vpnTestQuickCheck: View = root.findViewById(ResourceIds.vpnTestQuickCheck)
        // Forced visible in code, whatever visibility the layout gives it.
        vpnTestQuickCheck.visibility = View.VISIBLE
        vpnTestQuickCheck.setOnClickListener {
            findNavController().navigate(
                ResourceIds.vpnFragment
            )
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
    }

    private fun setupToolbar(view: View) {
        val toolbarHelper = ToolbarHelper()
        toolbarHelper.setupToolbar(view, activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the old view hierarchy be released while the fragment
        // instance stays alive.
        binding = null
    }
}
