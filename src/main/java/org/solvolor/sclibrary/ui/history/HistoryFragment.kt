/*
 * Shows the saved speed test history, or sample records when those are enabled, as a selectable
 * list with toolbar controls for edit mode, deleting, clearing the selection, sharing and opening
 * a single result. onCreateView builds the view model, the history LiveData, the adapter and a
 * selection tracker, and onViewCreated then finds the toolbar buttons and wires them. The
 * selection observer and the edit mode observer both set the visibility of the same buttons and
 * header, so what is shown depends on whichever ran last. The history LiveData feeds both the
 * empty state view and adapter refreshes.
 */
package org.solvolor.sclibrary.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.neun.AccountDialogs
import io.neun.DebugLog
import io.neun.HistoryViewModel
import io.neun.LayoutIds
import io.neun.LifecycleScopeKt
import io.neun.LocationRecord
import io.neun.NetworkStatsAdapter
import io.neun.RecyclerDetailsLookup
import io.neun.RecyclerItemKeyProvider
import io.neun.SampleDataProvider
import io.neun.SelectionPredicates
import io.neun.SelectionTracker
import io.neun.ToolbarHelper
import io.neun.ViewIds
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import org.solvolor.sclibrary.history.HistoryDatabaseHelper
import org.solvolor.sclibrary.history.HistoryQuery

class HistoryFragment : Fragment() {
    private lateinit var doneButton: ImageButton
    private lateinit var editButton: ImageButton
    private lateinit var clearButton: ImageButton
    private lateinit var deleteButton: ImageButton
    private lateinit var shareButton: ImageButton
    private lateinit var headerView: View
    private lateinit var viewModel: HistoryViewModel
    private lateinit var adapter: NetworkStatsAdapter
    /**
     * The one source of rows for the adapter and the empty view; it holds either the database
     * query or the sample data, whichever was chosen in onCreateView.
     */
    private var historyLiveData: LiveData<List<LocationRecord>>? = null
    private lateinit var selectionTracker: SelectionTracker<Long>
    private val historyLoader = HistoryQuery()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)
        val view = inflater.inflate(LayoutIds.historyFragment, container, false)

        headerView = view.findViewById(ViewIds.historyHeader)

        val recyclerView: RecyclerView = view.findViewById(ViewIds.historyList)
        recyclerView.layoutManager = LinearLayoutManager(context)

        historyLiveData = historyLoader.queryHistoryLiveData(context, null, null, null, null, null, false)

        // When sample data is enabled it replaces the stored history
        val sampleDataProvider = context?.let { SampleDataProvider(it) }
        // Comparing with true makes a missing context (a null provider) count as sample data being
        // off.
        val shouldUseSampleData = sampleDataProvider?.isSampleDataEnabled() == true
        if (shouldUseSampleData) {
            historyLiveData = sampleDataProvider?.getSampleData()
        }

        adapter = NetworkStatsAdapter(context) { result -> openResult(result) }
        adapter.setItems(historyLiveData)
        recyclerView.adapter = adapter

        // Rows are keyed by Long ids, and the predicate lets any row, and any number of rows, be
        // selected.
        selectionTracker = SelectionTracker.Builder<Long>(
            "history-selection-id",
            recyclerView,
            RecyclerItemKeyProvider(recyclerView),
            RecyclerDetailsLookup(recyclerView),
            SelectionPredicates.createSelectAnything()
        ).build()
        adapter.setSelectionTracker(selectionTracker)

        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onSelectionChanged() {
                // A non-empty selection hides edit, done and the header and shows clear and
                // delete; for example, one selected row in edit mode still hides done until the
                // selection is emptied.
                if(selectionTracker.selection.size() > 0) {
                    clearButton.visibility = View.VISIBLE
                    deleteButton.visibility = View.VISIBLE
                    editButton.visibility = View.GONE
                    doneButton.visibility = View.GONE
                    headerView.visibility = View.GONE
                } else {
                    clearButton.visibility = View.GONE
                    deleteButton.visibility = View.GONE

                    // A null edit mode value counts as not editing, so edit and the header are
                    // shown.
                    if(viewModel.editMode.value == true) {
                        editButton.visibility = View.GONE
                        doneButton.visibility = View.VISIBLE
                        headerView.visibility = View.GONE
                    } else {
                        editButton.visibility = View.VISIBLE
                        doneButton.visibility = View.GONE
                        headerView.visibility = View.VISIBLE
                    }
                }
            }
        })

        val noHistoryView: View = view.findViewById(ViewIds.noHistoryView)

        // Toggles the no-history view on each emission, including the first one.
        historyLiveData?.observe(viewLifecycleOwner) {
            updateEmptyView(noHistoryView, it)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        observeHistory()
    }

    private fun observeHistory() {
        // A second observer on the same LiveData, this one refreshing the adapter.
        historyLiveData?.observe(viewLifecycleOwner) {
            notifyDataChanged(it)
        }
    }

    private fun setupToolbar(view: View) {
        val toolbarHelper = ToolbarHelper()
        val toolbar = toolbarHelper.setupToolbar(view, activity)

        doneButton = toolbarHelper.getDoneButton(toolbar)
        doneButton?.setOnClickListener { onDoneClicked(it) }

        editButton = toolbarHelper.getEditButton(toolbar)
        editButton?.setOnClickListener { onEditClicked(it) }
        // The view model is loaded before its editMode is observed, so the first observed value
        // already comes from the loaded state.
        viewModel.load(context)
        viewModel.editMode.observe(viewLifecycleOwner) { inEditMode ->
            if (inEditMode != null) {
                if(inEditMode) {
                    doneButton?.visibility = View.VISIBLE
                    editButton?.visibility = View.GONE
                    headerView.visibility = View.GONE
                } else {
                    doneButton?.visibility = View.GONE
                    editButton?.visibility = View.VISIBLE
                    headerView.visibility = View.VISIBLE
                }
                adapter.setDetailed(inEditMode)
            }
        }

        clearButton = toolbarHelper.getClearButton(toolbar)
        // Clear and delete start hidden; only the selection observer shows them.
        clearButton?.visibility = View.GONE
        clearButton?.setOnClickListener { onClearClicked(it) }

        deleteButton = toolbarHelper.getDeleteButton(toolbar)
        deleteButton?.visibility = View.GONE
        deleteButton?.setOnClickListener { deleteSelectedItems(it) }

        shareButton = toolbarHelper.getShareButton(toolbar)
        shareButton?.visibility = View.VISIBLE
        shareButton?.setOnClickListener { onShareClicked(it) }
    }

    private fun deleteSelectedItems(view: View) {
        DebugLog.log("Delete all selected items warning dialog")

        // The keys are copied to a list before the loop; each Long key is cut to an Int for the
        // DAO lookup, so only keys inside the Int range map directly to a record.
        for (key in selectionTracker.selection.toList()) {
            val speedTest = SpeedTestDatabaseProvider.getDatabase(context)
                ?.speedTestDao()
                ?.get(key.toInt())

            // A key with no stored test, or a fragment with no context, is skipped without an
            // error.
            if (context != null && speedTest != null) {
                HistoryDatabaseHelper().deleteTest(this@HistoryFragment.requireContext(), speedTest)
            }
        }
    }

    private fun onDoneClicked(view: View) {
        setEditMode(false)
    }

    private fun onEditClicked(view: View) {
        setEditMode(true)
    }

    private fun setEditMode(value: Boolean) {
        // Only the view model is updated here; the editMode observer in setupToolbar then changes
        // the buttons and the adapter.
        viewModel.setEditing(context, value)
    }

    private fun onClearClicked(view: View) {
        // Emptying the selection fires onSelectionChanged with size 0, which hides clear and
        // delete again.
        selectionTracker.clearSelection()
    }

    private fun onShareClicked(view: View) {
        val accountDialogs = AccountDialogs()
        // The dialog gets this fragment's lifecycle scope, so its work is tied to the fragment.
        accountDialogs.showAccountDialog(requireActivity(), LifecycleScopeKt.getLifecycleScope(this))
    }

    private fun openResult(result: LocationRecord?) {
        // A null record, passed from the adapter's click callback, opens nothing.
        result ?: return

        val bundle = Bundle()
        // result.id is passed under the key speedTestId.
        bundle.putInt("speedTestId", result.id)
        // The destination reads the record's id from the bundle under the key speedTestId.
        findNavController()
            .navigate(ViewIds.actionOpenResult, bundle)
    }

    private fun notifyDataChanged(items: List<LocationRecord>) {
        // Redraws every row; the rows themselves reach the adapter through setItems, not through
        // this list.
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Two records hide the view and an empty list shows it, so the no-history view is visible
         * only when there is nothing to list.
         */
        fun updateEmptyView(emptyView: View, items: List<LocationRecord>) {
            if (items.count() > 0) {
                emptyView.visibility = View.GONE
            }
            else {
                emptyView.visibility = View.VISIBLE
            }
        }
    }
}
