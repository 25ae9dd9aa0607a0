/*
 * Shows the list of saved monitors and keeps it current. The view loads every monitor from
 * MonitorManager into one list that the adapter also holds, shows an empty-state view when that
 * list is empty, and opens PingMonitorDialog from the add button. A local "MonitorUpdate"
 * broadcast is registered when the view is created and unregistered when it is destroyed. Each one
 * reloads the monitors into that same list and refreshes the adapter. The toolbar button navigates
 * up through the navigation controller.
 */
package org.solvolor.sclibrary.monitor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import io.neun.Analytics;
import io.neun.LayoutIds;
import io.neun.MonitorConfig;
import io.neun.MonitorListAdapter;
import io.neun.MonitorManager;
import io.neun.PingMonitorDialog;
import io.neun.ResourceIds;
import io.neun.ToolbarHelper;

import java.util.ArrayList;

public class MonitorFragment extends Fragment {
    /**
     * Shared with MonitorListAdapter. It is refilled in place rather than replaced, so the adapter
     * keeps seeing current data.
     */
    public ArrayList<MonitorConfig> monitors;
    public ListView listView;
    public View rootView;
    public View emptyView;
    public MonitorManager monitorStore = new MonitorManager();
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every update broadcast triggers a full reload from storage; the intent's extras are
            // not read.
            ArrayList<MonitorConfig> monitors = MonitorFragment.this.monitorStore.loadAllMonitors(context);
            // Clearing and refilling the existing list, instead of assigning the new one, keeps
            // the adapter's reference valid before notifyDataSetChanged.
            MonitorFragment.this.monitors.clear();
            MonitorFragment.this.monitors.addAll(monitors);
            ((BaseAdapter) MonitorFragment.this.listView.getAdapter()).notifyDataSetChanged();
            if (MonitorFragment.this.emptyView != null) {
                if (monitors.size() == 0) {
                    MonitorFragment.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    MonitorFragment.this.emptyView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.FRAGMENT_MONITOR, container, false);
        Analytics.logEvent(getActivity(), "ping_monitor_fragment", null);
        // Registered here and unregistered in onDestroyView, so updates are received only while
        // this view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.updateReceiver, new IntentFilter("MonitorUpdate"));
        this.rootView.findViewById(ResourceIds.addMonitorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(MonitorFragment.this.getActivity(), "ping_monitor_add", null);
                Dialog dialog = new PingMonitorDialog(MonitorFragment.this.getActivity(), null);
                // A transparent window background leaves only the dialog layout's own background
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        // This same list object goes to the adapter below, and the update receiver later clears
        // and refills it.
        this.monitors = this.monitorStore.loadAllMonitors(getActivity());
        this.emptyView = this.rootView.findViewById(ResourceIds.monitorEmptyView);
        // An empty list shows the empty-state view; one or more monitors hide it.
        if (this.monitors.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        MonitorListAdapter monitorListAdapter = new MonitorListAdapter(getActivity(), this.monitors);
        ListView listView = this.rootView.findViewById(ResourceIds.monitorList);
        this.listView = listView;
        listView.setAdapter(monitorListAdapter);
        // No item click listener is set, so rows keep no selection state here.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        this.listView.setOnItemClickListener(null);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBackButton(view);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView. Without it the receiver would still hold this
        // fragment and its views after they are gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.updateReceiver);
        super.onDestroyView();
    }

    // Nothing is saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Wires the toolbar's second button to navigate up one destination in the navigation graph.
     */
    public void setupBackButton(View view) {
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.showToolbarButton2(toolbarHelper.setupToolbar(view, getActivity())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(MonitorFragment.this).navigateUp();
            }
        });
    }
}
