/*
 * Shows the saved monitors in a list, offers a button that opens MonitorSetupDialog, and keeps the
 * list current through a local broadcast. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so each created view has one registration. On each
 * "MonitorUpdate" broadcast the monitors are reloaded with getMonitors and copied into the list
 * the adapter was built with, and the empty-state description is shown or hidden.
 */
package org.torvodor.monitor;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;

public class MonitorFragment extends Fragment {
    Monitors monitors = new Monitors();
    View rootView;
    ListView listview;
    ArrayList<Monitor> monitorArray;
    View descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.monitor_fragment, container, false);

        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.ping_monitor_fragment, null);

        // Register receiver for monitor list updates
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(monitorReceiver, new IntentFilter("MonitorUpdate"));

        Button addButton = rootView.findViewById(R.id.monitor_button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.ping_monitor_add, null);

                MonitorSetupDialog monitorSetupDialog = new MonitorSetupDialog(getActivity(), null);
                // The transparent window background means only the dialog layout's own drawing
                // shows.
                monitorSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                monitorSetupDialog.show();
            }
        });

        monitorArray = monitors.getMonitors(getActivity());

        descriptionView = rootView.findViewById(R.id.monitor_description_view);

        // The description view is visible only while there are no monitors, and the receiver
        // repeats this test after each reload.
        if (monitorArray.size() == 0) {
            descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }

        MonitorListAdapter adapter = new MonitorListAdapter(getActivity(), monitorArray);
        listview = rootView.findViewById(R.id.monitor_listview);
        listview.setAdapter(adapter);
        // Rows cannot be selected, and the list has no item click handler.
        listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listview.setOnItemClickListener(null);

        return rootView;
    }


    private final BroadcastReceiver monitorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local list shadows the field. The field's own list object is cleared and
            // refilled in place, keeping the same instance the adapter was given, before
            // notifyDataSetChanged redraws.
            ArrayList<Monitor> monitorArray = monitors.getMonitors(context);
            MonitorFragment.this.monitorArray.clear();
            MonitorFragment.this.monitorArray.addAll(monitorArray);
            ((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
            // descriptionView is assigned after the receiver is registered, hence the null check.
            if (descriptionView != null) {
                if (monitorArray.size() == 0) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
                else {
                    descriptionView.setVisibility(View.GONE);
                }

            }
        }
    };


    @Override
    public void onDestroyView() {
        // This runs before super, so the receiver, which touches this view's list, stops getting
        // broadcasts before the view is torn down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(monitorReceiver);
        super.onDestroyView();
    }


    // Instance state is intentionally not saved
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }


}
