package org.solvolor.sclibrary.ui.speedcheckresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import io.neun.FragmentSpeedcheckResultBinding
import io.neun.R
import io.neun.SpeedViewModel
import io.neun.ToolbarHelper
import org.solvolor.sclibrary.history.HistoryQuery

/**
 * The result of one stored speed test, given by the argument "speedTestId": opened by the speed
 * check screen after a test and by the history.
 */
class SpeedcheckResultFragment : Fragment() {

    /** Non-null only between onCreateView and onDestroyView. */
    var binding: FragmentSpeedcheckResultBinding? = null
    private val viewModel: SpeedViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentSpeedcheckResultBinding.inflate(inflater, container, false).also { this.binding = it }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper().setupToolbar(view, activity)
        binding?.apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@SpeedcheckResultFragment.viewModel
            fragment = this@SpeedcheckResultFragment
        }
        val record = HistoryQuery().getRecord(requireContext(), arguments?.getInt("speedTestId") ?: 0) ?: return
        viewModel.applyMeasurement(record, context)
        binding?.general?.apply {
            setCarrier(record.carrier ?: record.ssid)
            setProvider(record.isp)
            setSignalLabel(record.signalStrength?.let { getString(R.string.signal_strength_format, it) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The icon of place position (1 to 5) of a rating: filled up to the rating. */
    fun getRatingIcon(rating: Int, position: Int): Int =
        if (position <= rating) R.drawable.selected else R.drawable.unselected

    /** The word for a rating from 0 (not rated) to 5. */
    fun getRatingText(rating: Int): String =
        resources.getStringArray(R.array.rating_texts).getOrElse(rating) { "" }
}
