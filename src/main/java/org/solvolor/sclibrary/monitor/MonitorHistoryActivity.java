/*
 * Shows one monitor's settings, recorded history, chart and optional geofence map, and lets the
 * user change or delete the monitor. onCreate loads the monitor named by the "monitorID" extra and
 * fills the header views from it. It wires switches that write changes back through MonitorManager
 * and loads up to 10000 samples into a list shared with MonitorHistoryAdapter. The same samples,
 * in reverse order, feed a HistoryChart when there are at least two. A local "MonitorUpdate"
 * broadcast reloads the samples, refreshes the list and rebuilds the chart. It is registered at
 * the end of onCreate and unregistered in onDestroy, which also stops and destroys the map view.
 */
package org.solvolor.sclibrary.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.neun.AttrIds;
import io.neun.Analytics;
import io.neun.ColorIds;
import io.neun.DebugLog;
import io.neun.DurationFormatter;
import io.neun.HistoryChart;
import io.neun.HistorySample;
import io.neun.HistoryStore;
import io.neun.LayoutIds;
import io.neun.MonitorConfig;
import io.neun.MonitorHistoryAdapter;
import io.neun.MonitorManager;
import io.neun.ResourceIds;
import io.neun.StringIds;

import org.torvodor.general.GetAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MonitorHistoryActivity extends Activity {
    /**
     * Refers to this instance, for use inside listeners where this means the anonymous class.
     */
    public Activity activity;
    public int accentColor;
    /**
     * The map's marker and circle are kept so that a later showLocationOnMap call can remove them
     * before drawing new ones.
     */
    public Circle circle;
    /**
     * Assigned in onCreate only when the first load has at least two samples. The update receiver
     * rebuilds the chart only when this is non-null.
     */
    public LinearLayout chartContainer;
    /**
     * The chart currently in the container. It is removed before a replacement is added, so the
     * container holds one chart.
     */
    public View chartView;
    public GetAttributes colorHelper = new GetAttributes();
    public DurationFormatter formatter;
    /**
     * Backing list of MonitorHistoryAdapter, refilled in place on updates.
     */
    public List<HistorySample> historyItems;
    public ListView historyList;
    public HistoryStore historyLoader;
    public BroadcastReceiver historyReceiver;
    public GoogleMap map;
    public MapView mapView;
    public Marker marker;
    public MonitorConfig monitorItem;
    /**
     * Camera zoom used whenever the map centres on the geofence.
     */
    public int zoomLevel;

    public MonitorHistoryActivity() {
        this.historyLoader = new HistoryStore();
        this.historyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Without a loaded monitor there is nothing to reload.
                if (MonitorHistoryActivity.this.monitorItem != null) {
                    // Reloads at most 10000 samples, the same limit onCreate uses.
                    List<HistorySample> loadSamples = MonitorHistoryActivity.this.historyLoader.loadSamples(context, MonitorHistoryActivity.this.monitorItem, 10000);
                    MonitorHistoryActivity.this.historyItems.clear();
                    MonitorHistoryActivity.this.historyItems.addAll(loadSamples);
                    ((BaseAdapter) MonitorHistoryActivity.this.historyList.getAdapter()).notifyDataSetChanged();
                    if (MonitorHistoryActivity.this.chartContainer != null) {
                        // The list keeps the loaded order and the chart uses the reversed order.
                        // Reversing after the copy into historyItems leaves the list unaffected.
                        Collections.reverse(loadSamples);
                        // A chart needs at least two points. With fewer, the previous chart, if
                        // any, stays as it was.
                        if (loadSamples.size() > 1) {
                            ArrayList<HashMap<String, Object>> chartPoints = new ArrayList<>();
                            int i = 0;
                            for (HistorySample historySample : loadSamples) {
                                HashMap<String, Object> point = new HashMap<>();
                                // x is the position in the reversed list (0, 1, 2, …), not a time
                                // value.
                                point.put("xValue", Integer.valueOf(i));
                                // A sample explicitly marked failed is plotted at 0. One whose
                                // success is true or null is plotted at its ping. Example: ping
                                // 20, a failure, then ping 35 give y values 20, 0 and 35.
                                if (historySample.successful != null && !historySample.successful.booleanValue()) {
                                    point.put("yValue", 0);
                                } else {
                                    point.put("yValue", historySample.ping);
                                }
                                chartPoints.add(point);
                                i++;
                            }
                            // The previous chart is dropped so repeated updates don't stack charts
                            // in the container.
                            if (MonitorHistoryActivity.this.chartView != null) {
                                MonitorHistoryActivity.this.chartContainer.removeView(MonitorHistoryActivity.this.chartView);
                            }
                            MonitorHistoryActivity.this.chartView = new HistoryChart(MonitorHistoryActivity.this.activity, chartPoints);
                            MonitorHistoryActivity.this.chartContainer.addView(MonitorHistoryActivity.this.chartView);
                            MonitorHistoryActivity.this.chartContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        this.activity = this;
        this.formatter = new DurationFormatter();
        this.zoomLevel = 16;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.ACTIVITY_MONITOR_HISTORY);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.accentColor = getResources().getColor(ColorIds.COLOR_ACCENT);
        String monitorId = (String) getIntent().getSerializableExtra("monitorID");
        if (monitorId == null) {
            finish();
        }
        // Every later step reads monitorItem, so a null result closes the screen and stops here.
        this.monitorItem = new MonitorManager().loadMonitor(this, monitorId);
        if (this.monitorItem == null) {
            this.activity.finish();
            return;
        }
        Switch activeSwitch = findViewById(ResourceIds.historyActiveSwitch);
        // The saved state is applied before the listener is attached, so setting it doesn't
        // trigger a save.
        activeSwitch.setChecked(this.monitorItem.active);
        activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Analytics.logEvent(MonitorHistoryActivity.this.activity, "ping_monitor_resume", null);
                } else {
                    Analytics.logEvent(MonitorHistoryActivity.this.activity, "ping_monitor_pause", null);
                }
                // The in-memory monitor changes first, then saveAndSchedule stores it, so the
                // toggle reaches storage and scheduling together.
                MonitorHistoryActivity.this.monitorItem.active = isChecked;
                new MonitorManager().saveAndSchedule(MonitorHistoryActivity.this.activity, MonitorHistoryActivity.this.monitorItem);
            }
        });
        findViewById(ResourceIds.historyDeleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorHistoryActivity.this.showDeleteDialog(MonitorHistoryActivity.this.monitorItem, MonitorHistoryActivity.this.activity);
            }
        });
        // A null connection type shows all three connection icons. Otherwise only the icon whose
        // name matches, ignoring case, is shown. Any other value shows none.
        int tintColor = new GetAttributes().getColorByAttributeId(this.activity, AttrIds.TINT);
        if (this.monitorItem.connectionType == null) {
            ImageView wifiIcon = findViewById(ResourceIds.historyWifiIcon);
            wifiIcon.setVisibility(View.VISIBLE);
            wifiIcon.setColorFilter(tintColor);
            ImageView cellIcon = findViewById(ResourceIds.historyCellIcon);
            cellIcon.setVisibility(View.VISIBLE);
            cellIcon.setColorFilter(tintColor);
            ImageView ethernetIcon = findViewById(ResourceIds.historyEthernetIcon);
            ethernetIcon.setVisibility(View.VISIBLE);
            ethernetIcon.setColorFilter(tintColor);
        } else if (this.monitorItem.connectionType.equalsIgnoreCase("wifi")) {
            ImageView wifiIcon = findViewById(ResourceIds.historyWifiIcon);
            wifiIcon.setVisibility(View.VISIBLE);
            wifiIcon.setColorFilter(tintColor);
        } else if (this.monitorItem.connectionType.equalsIgnoreCase("cell")) {
            ImageView cellIcon = findViewById(ResourceIds.historyCellIcon);
            cellIcon.setVisibility(View.VISIBLE);
            cellIcon.setColorFilter(tintColor);
        } else if (this.monitorItem.connectionType.equalsIgnoreCase("ethernet")) {
            ImageView ethernetIcon = findViewById(ResourceIds.historyEthernetIcon);
            ethernetIcon.setVisibility(View.VISIBLE);
            ethernetIcon.setColorFilter(tintColor);
        }
        ((TextView) findViewById(ResourceIds.historyIntervalText)).setText(this.formatter.formatDuration(this, this.monitorItem.repetitionRate));
        // The SSID row appears only when the monitor has one.
        if (this.monitorItem.ssid != null) {
            TextView ssidText = findViewById(ResourceIds.historySsidText);
            ssidText.setText(this.monitorItem.ssid);
            ssidText.setVisibility(View.VISIBLE);
        }
        Switch exactTimingSwitch = findViewById(ResourceIds.historyExactTimingSwitch);
        // Same pattern as the active switch: the state is set first, then each change is saved and
        // rescheduled.
        exactTimingSwitch.setChecked(this.monitorItem.exactTiming);
        exactTimingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MonitorHistoryActivity.this.monitorItem.exactTiming = isChecked;
                new MonitorManager().saveAndSchedule(MonitorHistoryActivity.this.activity, MonitorHistoryActivity.this.monitorItem);
            }
        });
        // The map appears only when the geofence is enabled and both location and radius are set.
        // The radius is truncated to whole metres for the circle.
        if (this.monitorItem.geofenceEnabled && this.monitorItem.geofenceLocation != null && this.monitorItem.geofenceRadius != null) {
            showLocationOnMap(this, this.monitorItem.geofenceLocation, this.monitorItem.geofenceRadius.intValue());
        }
        // The all-connections row appears only when HistoryStore reports support for this monitor.
        // Its changes go through updateMonitor rather than saveAndSchedule.
        if (this.historyLoader.supportsAllConnections(this, this.monitorItem)) {
            findViewById(ResourceIds.historyAllConnectionsRow).setVisibility(View.VISIBLE);
            Switch allConnectionsSwitch = findViewById(ResourceIds.historyAllConnectionsSwitch);
            allConnectionsSwitch.setChecked(this.monitorItem.showAllConnections);
            allConnectionsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    MonitorHistoryActivity.this.monitorItem.showAllConnections = isChecked;
                    new MonitorManager().updateMonitor(MonitorHistoryActivity.this.activity, MonitorHistoryActivity.this.monitorItem);
                }
            });
        }
        // historyItems receives a copy of these samples before the list is reversed for the chart,
        // so the list and the chart order the same data differently.
        List<HistorySample> loadSamples = this.historyLoader.loadSamples(this, this.monitorItem, 10000);
        this.historyItems = new ArrayList<>();
        this.historyItems.addAll(loadSamples);
        MonitorHistoryAdapter monitorHistoryAdapter = new MonitorHistoryAdapter(this, this.historyItems, this.monitorItem);
        this.historyList = findViewById(ResourceIds.historySampleList);
        this.historyList.setAdapter(monitorHistoryAdapter);
        Collections.reverse(loadSamples);
        if (loadSamples.size() > 1) {
            // chartContainer is assigned only here. The update receiver can therefore draw a chart
            // only if this first load had two or more samples.
            this.chartContainer = findViewById(ResourceIds.historyChartContainer);
            ArrayList<HashMap<String, Object>> chartPoints = new ArrayList<>();
            int i = 0;
            for (HistorySample historySample : loadSamples) {
                HashMap<String, Object> point = new HashMap<>();
                point.put("xValue", Integer.valueOf(i));
                if (historySample.successful != null && !historySample.successful.booleanValue()) {
                    point.put("yValue", 0);
                } else {
                    point.put("yValue", historySample.ping);
                }
                chartPoints.add(point);
                i++;
            }
            this.chartView = new HistoryChart(this, chartPoints);
            this.chartContainer.addView(this.chartView);
            this.chartContainer.setVisibility(View.VISIBLE);
        }
        // Registered last, after historyList has its adapter, because the receiver casts that
        // adapter and refreshes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.historyReceiver, new IntentFilter("MonitorUpdate"));
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate. The map view gets its stop and destroy calls only
        // if one was set up.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.historyReceiver);
        if (this.mapView != null) {
            this.mapView.onStop();
            this.mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Confirms deletion in a custom warning dialog. Cancel only dismisses it. Delete logs the
     * event, removes the monitor through MonitorManager and finishes the activity before
     * dismissing. Touching outside does not close it.
     */
    public final void showDeleteDialog(final MonitorConfig monitorItem, final Activity targetActivity) {
        DebugLog.log("Warning Dialog");
        final Dialog dialog = new Dialog(targetActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.DIALOG_WARNING);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(ResourceIds.warningMessage)).setText(StringIds.WARNING_MESSAGE);
        dialog.findViewById(ResourceIds.warningTitle).setVisibility(View.GONE);
        Button cancelButton = dialog.findViewById(ResourceIds.warningCancelButton);
        cancelButton.setText(StringIds.CANCEL);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button deleteButton = dialog.findViewById(ResourceIds.warningConfirmButton);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText(StringIds.DELETE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(targetActivity, "ping_monitor_delete", null);
                new MonitorManager().deleteMonitor(targetActivity, monitorItem);
                targetActivity.finish();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Draws a marker and an accent-outlined circle of the given radius at the location and centres
     * the camera at zoomLevel. A null location instead hides the map view, if one exists.
     */
    public final void showLocationOnMap(final Activity hostActivity, final Location location, final int radius) {
        if (location != null) {
            // While no map is held, the map view is found, created, started and loaded
            // asynchronously, and all drawing happens in the ready callback.
            if (this.map == null) {
                this.mapView = findViewById(ResourceIds.historyMapView);
                // MapView lifecycle calls are forwarded by hand. This onCreate and onStart are
                // matched by onStop and onDestroy in the activity's onDestroy.
                this.mapView.onCreate(null);
                this.mapView.setVisibility(View.VISIBLE);
                this.mapView.onStart();
                this.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            MonitorHistoryActivity.this.marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                            CircleOptions circleOptions = new CircleOptions().center(latLng).radius(radius);
                            circleOptions.strokeColor(MonitorHistoryActivity.this.getResources().getColor(ColorIds.COLOR_ACCENT));
                            circleOptions.strokeWidth(2.0f);
                            // The fill is transparent, so only the 2-pixel accent outline is
                            // drawn.
                            circleOptions.fillColor(Color.TRANSPARENT);
                            MonitorHistoryActivity.this.circle = googleMap.addCircle(circleOptions);
                            // Initialising the maps library here makes the camera factory usable
                            // before moveCamera.
                            MapsInitializer.initialize(hostActivity);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MonitorHistoryActivity.this.zoomLevel));
                        } catch (ClassCastException e) {
                            MonitorHistoryActivity.this.mapView.setVisibility(View.GONE);
                        } catch (NumberFormatException e) {
                            MonitorHistoryActivity.this.mapView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            MonitorHistoryActivity.this.mapView.setVisibility(View.GONE);
                        }
                    }
                });
                return;
            }
            // With a map already held, the old marker and circle are removed first so only one
            // pair is shown.
            Marker marker = this.marker;
            if (marker != null) {
                marker.remove();
            }
            Circle circle = this.circle;
            if (circle != null) {
                circle.remove();
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            this.marker = this.map.addMarker(new MarkerOptions().position(latLng));
            CircleOptions circleOptions = new CircleOptions().center(latLng).radius(radius);
            circleOptions.strokeColor(hostActivity.getResources().getColor(ColorIds.COLOR_ACCENT));
            circleOptions.strokeWidth(2.0f);
            circleOptions.fillColor(Color.TRANSPARENT);
            this.circle = this.map.addCircle(circleOptions);
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.zoomLevel));
            return;
        }
        // Reached only for a null location.
        if (this.mapView != null) {
            this.mapView.setVisibility(View.GONE);
        }
    }
}
