/*
 * Shows a running speed measurement with its download and upload curves, driven by a
 * SpeedometerViewModel that is shared at activity scope. When consent is neither given nor
 * pending, the user is sent to the consent destination; otherwise startCollecting begins a
 * measurement. Observers tied to the view lifecycle feed the curves and the stop button, and a
 * finished test id opens its result screen.
 */
package org.solvolor.sclibrary.ui.speedcheck

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import io.neun.ColorIds
import io.neun.ConsentHelper
import io.neun.FragmentSpeedcheckBinding
import io.neun.GraphView
import io.neun.SampleDataProvider
import io.neun.SpeedometerViewModel
import io.neun.ToolbarHelper
import io.neun.ViewIds
import org.solvolor.sclibrary.MainActivity

class SpeedcheckFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    var binding: FragmentSpeedcheckBinding? = null
    private val viewModel: SpeedometerViewModel by activityViewModels()

    fun openSpeedTest(id: Int) {
        val data = Bundle().apply {
            putInt("speedTestId", id)
            putBoolean("new", true)
        }
        findNavController().navigate(ViewIds.speedTestResultDestination, data)
    }

    fun setupStopButton(view: View) {
        val toolbarHelper = ToolbarHelper()
        val toolbar = toolbarHelper.setupToolbar(view, activity)
        toolbarHelper.findActionButton(toolbar).apply {
            setOnClickListener { viewModel.release() }
            // Null values are ignored, so the button keeps its last visibility.
            viewModel.runningData.observe(viewLifecycleOwner) { running ->
                running?.let { isRunning ->
                    if (isRunning) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    fun checkConnectionAndNavigate() {
        // Example: with consent not given but pending, collection starts. With consent not given
        // and not pending, the code only navigates and collection does not start.
        if (!ConsentHelper().isConsentGiven(context)  && !ConsentHelper().isConsentPending(context)) {
            findNavController().navigate(ViewIds.consentDestination)
        } else {
            viewModel.startCollecting(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = FragmentSpeedcheckBinding.inflate(inflater, container, false).also { this.binding = it }
        // A host that is not MainActivity throws here, and the exception is swallowed so the view
        // still inflates.
        try{
            (activity as MainActivity).setSpeedcheckFragment(this)
        } catch (e:Exception) {
            //do nothing
        }


        // Runs the same check as checkConnectionAndNavigate, but here it only navigates and never
        // starts collecting.
        if (!ConsentHelper().isConsentGiven(context) && !ConsentHelper().isConsentPending(context)) {
            findNavController().navigate(ViewIds.consentDestination)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupStopButton(view)


        binding?.apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@SpeedcheckFragment.viewModel
            fragment = this@SpeedcheckFragment
        }

        val graphLayout = view.findViewById<RelativeLayout>(ViewIds.graphLayout)
        val downloadGraph = GraphView(requireContext())
        downloadGraph.configurePaints()
        downloadGraph.setLineColor(ContextCompat.getColor(requireContext(), ColorIds.downloadGraphColor))
        downloadGraph.setLineWidth(6f)
        graphLayout.addView(downloadGraph)

        viewModel.downloadHistogramData.observe(viewLifecycleOwner) { curveData: ArrayList<Float> ->
            downloadGraph.updateValues(curveData)
        }

        val uploadGraph = GraphView(requireContext())
        uploadGraph.configurePaints()
        uploadGraph.setLineColor(ContextCompat.getColor(requireContext(), ColorIds.uploadGraphColor))
        uploadGraph.setLineWidth(6f)
        // Both graphs are added to the same RelativeLayout without layout rules, so the upload
        // curve, added last, is drawn over the download curve.
        graphLayout.addView(uploadGraph)

        viewModel.uploadHistogramData.observe(viewLifecycleOwner) { curveData: ArrayList<Float> ->
            uploadGraph.updateValues(curveData)
        }

        viewModel.finishedTestIdData.observe(viewLifecycleOwner) { testId ->
            testId?.let {
                openSpeedTest(it)
            }
        }
        val context = context
        if (context != null) {
            val sampleDataProvider = SampleDataProvider(context)
            if (sampleDataProvider.isSampleDataEnabled()) {
                // applyFastPreset runs on the first tick right at start and again at about 200 ms,
                // then applySlowPreset runs once at about 400 ms. The timer is not tied to the
                // view.
                object : CountDownTimer(400, 200) {
                    override fun onTick(millisUntilFinished: Long) {
                        viewModel.applyFastPreset()
                    }

                    override fun onFinish() {
                        viewModel.applySlowPreset()
                    }
                }.start()
            }
        }
    }

    /**
     * resources throws IllegalStateException while the fragment is not attached.
     */
    fun getStringById(resId: Int) = resources.getString(resId)
}
