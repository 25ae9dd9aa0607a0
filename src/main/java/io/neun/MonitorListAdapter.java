/*
 * Builds one list row per MonitorConfig. Each row has a switch that pauses or resumes the monitor
 * and saves it through MonitorManager, icons for connection type and geofence, the formatted
 * repetition rate, and a chart of samples from HistoryStore. Taps on the details area, the SSID
 * text or the chart open MonitorHistoryActivity. The click handlers share the config objects from
 * the backing list, so toggling the switch changes the item in place before it is saved.
 */
package io.neun;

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

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.solvolor.sclibrary.monitor.MonitorHistoryActivity;
import org.torvodor.general.GetAttributes;

public class MonitorListAdapter extends ArrayAdapter<MonitorConfig> {
    public HistoryStore history = new HistoryStore();
    public DurationFormatter formatter = new DurationFormatter();
    /**
     * Icon tint, read once from a theme attribute in the constructor and applied to every icon the
     * row shows.
     */
    public int tintColor;
    public FragmentActivity activity;


    public MonitorListAdapter(FragmentActivity activity, ArrayList<MonitorConfig> configs) {
        super(activity, LayoutIds.monitorListItem, configs);
        this.activity = activity;
        this.tintColor = new GetAttributes().getColorByAttributeId(activity, AttrIds.iconTint);
    }

    /**
     * Only the id goes into the intent, under the extra key "monitorID"; the config object itself
     * is not passed.
     */
    public final void openMonitorHistory(Activity activity, MonitorConfig config) {
        Intent intent = new Intent(activity, MonitorHistoryActivity.class);
        intent.putExtra("monitorID", config.monitorId);
        activity.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonitorConfig config = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call instead of reusing convertView, so views made
        // visible below carry no state over from another position.
        convertView = inflater.inflate(LayoutIds.monitorListItem, null);
        Switch activeSwitch = convertView.findViewById(ViewIds.monitorSwitch);
        // The checked state is set before the listener is attached, so filling the row neither
        // logs an event nor saves the config.
        activeSwitch.setChecked(config.active);
        activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Analytics.logEvent(activity, "ping_monitor_resume", null);
                } else {
                    Analytics.logEvent(activity, "ping_monitor_pause", null);
                }
                // The flag is written to the shared config object before saving, so the list item
                // already holds the new state.
                config.active = isChecked;
                MonitorManager monitorManager = new MonitorManager();
                monitorManager.saveAndSchedule(activity, config);
            }
        });

        convertView.findViewById(ViewIds.monitorDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMonitorHistory(activity, config);
            }
        });

        if(config.ssid != null) {
            // set ssid
            TextView ssidTxt = convertView.findViewById(ViewIds.ssidText);
            ssidTxt.setText(config.ssid);
            ssidTxt.setVisibility(View.VISIBLE);
            ssidTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMonitorHistory(activity, config);
                }
            });
        }

        // A null connectionType shows all three type icons. Matching is case-insensitive, and any
        // other non-null value shows no type icon.
        if(config.connectionType == null) {
            // any type
            ImageView typeImage = convertView.findViewById(ViewIds.wifiIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);

            // any type
            typeImage = convertView.findViewById(ViewIds.cellIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);

            // any type
            typeImage = convertView.findViewById(ViewIds.ethernetIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);
        } else if(config.connectionType.equalsIgnoreCase("wifi")) {
            // wifi
            ImageView typeImage = convertView.findViewById(ViewIds.wifiIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);
        } else if(config.connectionType.equalsIgnoreCase("cell")) {
            // cell
            ImageView typeImage = convertView.findViewById(ViewIds.cellIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);
        } else if(config.connectionType.equalsIgnoreCase("ethernet")) {
            // ethernet
            ImageView typeImage = convertView.findViewById(ViewIds.ethernetIcon);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setColorFilter(tintColor);
        }

        // The geofence icon needs both the flag and a stored location; the flag without a location
        // shows nothing.
        if(config.geofenceEnabled && config.geofenceLocation != null) {
            // geofence enabled
            ImageView geofenceImage = convertView.findViewById(ViewIds.geofenceIcon);
            geofenceImage.setVisibility(View.VISIBLE);
            geofenceImage.setColorFilter(tintColor);
        }

        TextView sampleTxt = convertView.findViewById(ViewIds.repetitionText);
        String duration = formatter.formatDuration(activity, config.repetitionRate);
        sampleTxt.setText(duration);

        // Graph
        List<HistorySample> recentSamples = history.loadSamples(activity, config, 10000);
        // The list is reversed before x indexes are assigned, so index 0 goes to the last sample
        // loadSamples returned.
        Collections.reverse(recentSamples);
        // A chart needs at least two points. With zero or one sample, the graph layout gets no
        // click handler and no chart.
        if(recentSamples.size() > 1) {
            LinearLayout sampleLayout = convertView.findViewById(ViewIds.graphLayout);
            sampleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMonitorHistory(activity, config);
                }
            });
            ArrayList<HashMap<String, Object>> samples = new ArrayList<>();
            int index = 0;
            for (HistorySample sample: recentSamples) {
                HashMap<String, Object> point = new HashMap<>();
                point.put("xValue", index++);
                // Only an explicit false plots as 0; a null successful counts as success and plots
                // the ping. For a reversed list of ok 40, failed, ok 55, the points are (0, 40),
                // (1, 0), (2, 55).
                if(sample.successful != null && !sample.successful.booleanValue()) {
                    point.put("yValue", 0);
                } else {
                    point.put("yValue", sample.ping);
                }
                samples.add(point);
            }
            HistoryChart chart = new HistoryChart(activity, samples);
            sampleLayout.addView(chart);
            sampleLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
