/*
 * Shows the VPN screen, where the view model's text LiveData drives a TextView and two toolbar
 * buttons lead back up the navigation stack. The binding follows the view lifecycle, set in
 * onCreateView and cleared in onDestroyView.
 */
package org.solvolor.sclibrary.ui.vpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import io.neun.ToolbarHelper
import io.neun.VPNBinding
import io.neun.VPNViewModel

class VPNFragment : Fragment() {

    private var binding: VPNBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val vpnViewModel =
            ViewModelProvider(this).get(VPNViewModel::class.java)

        binding = VPNBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        val textView: TextView = binding!!.textView
        // Observing with viewLifecycleOwner ties the observer to the view, so it stops when the
        // view is destroyed and a recreated view gets its own observer.
        vpnViewModel.text.observe(viewLifecycleOwner) { textView.text = it }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
    }

    private fun setupToolbar(view: View) {
        val toolbarHelper = ToolbarHelper()
        // The toolbar returned here is the one passed to both button calls below, which return the
        // views that receive the listeners.
        val toolbar = toolbarHelper.setupToolbar(view, activity)

        // Устанавливаем обработчики кликов для кнопок
        toolbarHelper.showToolbarButton2(toolbar).setOnClickListener {
            findNavController().navigateUp()
        }

        // Both buttons perform the same up navigation.
        toolbarHelper.showToolbarButton6(toolbar).setOnClickListener {
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
