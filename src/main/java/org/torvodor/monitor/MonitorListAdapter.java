/*
 * Renders one row per Monitor in the monitor list: an active switch, the SSID, icons for the
 * allowed connection types and geofence, the repetition rate, and a ping graph from the monitor's
 * history. The switch saves the changed active flag through Monitors. The details button, the SSID
 * and the graph all open MonitorHistoryActivity with the monitor's id. Each row reads the
 * monitor's stored tests through MonitorHistory every time it is drawn.
 */
package org.torvodor.monitor;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.GetAttributes;
import org.torvodor.monitor.monitordatabase.MonitorEntry;
import org.torvodor.speedspotlibrary.R;

public class MonitorListAdapter extends ArrayAdapter<Monitor> {

    FragmentActivity activity;
    /**
     * Theme text colour, resolved once in the constructor and used to tint every icon the rows
     * show.
     */
    int textColor;
    MonitorHistory monitorHistory = new MonitorHistory();
    MonitorConversions monitorConversions = new MonitorConversions();

    public MonitorListAdapter(FragmentActivity context, ArrayList<Monitor> monitors) {
        super(context, R.layout.monitor_list_item, monitors);
        this.activity = context;
        GetAttributes getAttributes = new GetAttributes();
        textColor = getAttributes.getColorByAttributeId(context, R.attr.torvoDorText);

    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View rowView;

        final Monitor monitor = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on each call and convertView is ignored, so listeners and graph
        // views from an earlier row never carry over.
        rowView = inflater.inflate(R.layout.monitor_list_item, null);

        Switch mySwitch = rowView.findViewById(R.id.monitor_list_item_active_switch);
        mySwitch.setChecked(monitor.active);
        // The listener is attached after setChecked, so setting the initial state neither logs an
        // event nor saves the monitor.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.ping_monitor_resume, null);
                }
                else {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.ping_monitor_pause, null);
                }

                // Changes the Monitor held by the adapter in place, then persists it.
                monitor.active = isChecked;
                new Monitors().addOrUpdateMonitor(activity, monitor);
            }
        });


        View detailsButton = rowView.findViewById(R.id.monitor_list_item_details);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailsActivity(activity, monitor);
            }
        });

        if (monitor.ssid != null) {
            TextView ssid = rowView.findViewById(R.id.monitor_list_item_ssid);
            ssid.setText(monitor.ssid);
            ssid.setVisibility(View.VISIBLE);
            ssid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailsActivity(activity, monitor);
                }
            });
        }

        // A null connection type means no restriction, so all three icons show.
        if (monitor.connectionType == null) {
            ImageView wifi = rowView.findViewById(R.id.monitor_list_item_wifi);
            wifi.setVisibility(View.VISIBLE);
            wifi.setColorFilter(textColor);

            ImageView cell = rowView.findViewById(R.id.monitor_list_item_cell);
            cell.setVisibility(View.VISIBLE);
            cell.setColorFilter(textColor);

            ImageView ethernet = rowView.findViewById(R.id.monitor_list_item_ethernet);
            ethernet.setVisibility(View.VISIBLE);
            ethernet.setColorFilter(textColor);
        }

        else if (monitor.connectionType.equalsIgnoreCase("wifi")) {
            ImageView wifi = rowView.findViewById(R.id.monitor_list_item_wifi);
            wifi.setVisibility(View.VISIBLE);
            wifi.setColorFilter(textColor);
        }

        else if (monitor.connectionType.equalsIgnoreCase("cell")) {
            ImageView cell = rowView.findViewById(R.id.monitor_list_item_cell);
            cell.setVisibility(View.VISIBLE);
            cell.setColorFilter(textColor);
        }

        else if (monitor.connectionType.equalsIgnoreCase("ethernet")) {
            ImageView ethernet = rowView.findViewById(R.id.monitor_list_item_ethernet);
            ethernet.setVisibility(View.VISIBLE);
            ethernet.setColorFilter(textColor);
        }

        // The location icon needs both the geofence flag and a stored location.
        if (monitor.geofence && monitor.geofenceLocation != null) {
            ImageView location = rowView.findViewById(R.id.monitor_list_item_location);
            location.setVisibility(View.VISIBLE);
            location.setColorFilter(textColor);
        }

        TextView rate = rowView.findViewById(R.id.monitor_list_item_rate);
        rate.setText(monitorConversions.millisToString(activity, monitor.repetitionRate));

        //Graph
        List<MonitorEntry> monitorEntries = monitorHistory.getTests(activity, monitor, 10000);
        // Reversed in place before plotting, so x runs opposite to the order getTests returned.
        Collections.reverse(monitorEntries);
        // The graph needs at least two points. With zero or one test the graph layout is left as
        // inflated.
        if(monitorEntries.size() > 1) {

            LinearLayout graphLayout = rowView.findViewById(R.id.monitor_listItem_graph);
            graphLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailsActivity(activity, monitor);
                }
            });

            ArrayList<HashMap<String, Object>> pingArray = new ArrayList<>();
            int i = 0;
            for (MonitorEntry monitorEntry : monitorEntries) {
                HashMap<String, Object> value = new HashMap<>();
                // x is the position after reversal, so n tests give x from 0 to n-1.
                value.put("xValue", i);

                // Failed samples plot at 0. A null successful flag counts as success, so the
                // sample's ping is plotted.
                if(monitorEntry.successful != null && !monitorEntry.successful) {
                    value.put("yValue", 0);

                }
                else {
                    value.put("yValue", monitorEntry.ping);
                }

                pingArray.add(value);

                i++;
            }

            MonitorGraph monitorGraph = new MonitorGraph(activity, pingArray);
            graphLayout.addView(monitorGraph);
            graphLayout.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    private void startDetailsActivity(Activity activity, Monitor monitor) {
        Class destinationActivity = MonitorHistoryActivity.class;
        Intent startIntent = new Intent(activity, destinationActivity);
        // The history screen receives only the id, under the key "monitorID", not the Monitor
        // object.
        startIntent.putExtra("monitorID", monitor.id);
        activity.startActivity(startIntent);
    }
}
