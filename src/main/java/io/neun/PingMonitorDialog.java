/*
 * Builds a full-screen dialog for creating or editing one ping monitor, whose conditions are an
 * optional network type (with optional Wi-Fi name) and an optional geofence drawn on a map. With
 * null settings it creates a new monitor and the switches are live; with settings given, the
 * network, Wi-Fi name and location switches are locked and save() rewrites only active, exact
 * timing, interval and radius. onCreate wires views and listeners, updateNetworkVisibility and
 * updateMap keep rows, networkType, ssid and the map in step, and the save button passes a pro
 * check before save() hands the config to MonitorManager.
 */
package io.neun;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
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

import org.solvolor.sclibrary.billing.ProStatusChecker;
import org.solvolor.sclibrary.pro.ProManager;

public class PingMonitorDialog extends Dialog {
    public Activity activity;

    /**
     * Alias of this dialog so the anonymous listeners can call findViewById and dismiss on the
     * dialog rather than on themselves.
     */
    public Dialog dialog = this;

    public Switch networkSwitch;
    public Switch locationSwitch;
    public Marker userMarker;
    public Circle accuracyCircle;
    public MapView mapView;
    public GoogleMap googleMap;
    public Location location;
    public Switch monitorSwitch;
    public Switch notifySwitch;
    public TextView notifyLabel;
    public EditText radiusEdit;
    public TextView networkTypeText;
    public View locationRow;
    public View networkRow;
    public View wifiRow;
    public Switch wifiNameSwitch;
    public TextView ssidText;
    /**
     * The monitor being edited, or null for a new one; save() creates it in the null case.
     */
    public MonitorConfig settings;
    public NetworkStatus networkStatus;
    /**
     * Connection type taken from the live network, "wifi", "cell" or "ethernet", or null when the
     * network condition is off or no supported connection is found.
     */
    public String networkType;
    /**
     * Current Wi-Fi SSID, kept only while the network is Wi-Fi and the Wi-Fi name switch is on;
     * otherwise null.
     */
    public String ssid;
    /**
     * Read together with the runtime permission check when a new monitor's location switch is
     * preset; it starts false.
     */
    public boolean hasLocationPermission = false;
    /**
     * Geofence radius in meters; it sizes the map circle and is replaced by the stored radius when
     * editing and by each parseable value typed into radiusEdit.
     */
    public int radiusMeters = 50;
    /**
     * Repetition rate in milliseconds: 15 * 60 * 1000 = 900,000 ms, i.e. 15 minutes. The interval
     * picker changes it through IntervalChangeCallback, and save() writes it into repetitionRate
     * in both modes.
     */
    public long intervalMillis = 15 * 60 * 1000;
    /**
     * Camera zoom used for every move to the location.
     */
    public int zoomLevel = 16;

    public PingMonitorDialog(@NonNull Activity activity, MonitorConfig settings) {
        super(activity);
        this.activity = activity;
        this.settings = settings;
        // Created once and queried by updateNetworkVisibility for the current connection type and
        // SSID.
        networkStatus = new NetworkStatus(activity);
    }

    public final void save() {
        // Logged before branching, so both the edit and the create path are counted.
        Analytics.logEvent(activity, "ping_monitor_save", null);

        // Editing: only fields whose controls stay live are copied; connectionType, ssid,
        // geofenceEnabled and geofenceLocation keep their stored values, matching the switches
        // onCreate locks.
        if (settings != null) {
            settings.active = monitorSwitch.isChecked();
            settings.exactTiming = notifySwitch.isChecked();
            settings.repetitionRate = intervalMillis;
            settings.geofenceRadius = radiusMeters;

        } else {
            // New monitor: every field is filled from the current switches and the values cached
            // in this dialog.
            settings = new MonitorConfig(null);
            settings.active = monitorSwitch.isChecked();
            settings.exactTiming = notifySwitch.isChecked();
            settings.repetitionRate = intervalMillis;

            // networkType and ssid were already resolved by updateNetworkVisibility, so they are
            // copied instead of re-read from NetworkStatus.
            if (networkSwitch.isChecked()) {
                settings.connectionType = networkType;

                if (wifiNameSwitch.isChecked() == true) {
                    settings.ssid = ssid;
                } else {
                    settings.ssid = null;
                }
            } else {
                settings.connectionType = null;
                settings.ssid = null;
            }
            settings.geofenceEnabled = locationSwitch.isChecked();
            // A geofence is stored only if enabled and a location has arrived; if the fetch has
            // not returned yet, both location and radius are cleared even with the switch on.
            if (location != null && settings.geofenceEnabled) {
                settings.geofenceLocation = location;
                settings.geofenceRadius = radiusMeters;
            } else {
                settings.geofenceLocation = null;
                settings.geofenceRadius = null;
            }
        }

        // Persisting and scheduling are delegated to MonitorManager; the dialog is dismissed right
        // after that call returns.
        MonitorManager monitorManager = new MonitorManager();
        monitorManager.saveAndSchedule(activity, settings);
        dialog.dismiss();
    }

    /**
     * Syncs the network rows with networkSwitch and the live connection. With setOff false and the
     * switch on, it shows the row and records the first connected type in the order Wi-Fi,
     * cellular, Ethernet; otherwise it hides the rows and clears networkType, and setOff also
     * unchecks the switch. Nothing in the visible branch runs when networkRow is null.
     */
    public final void updateNetworkVisibility(boolean setOff) {
        if (networkSwitch.isChecked() && !setOff) {
            if (networkRow != null) {
                networkRow.setVisibility(View.VISIBLE);

                // Wi-Fi is tested first, so when both Wi-Fi and cellular report connected the
                // monitor is recorded as "wifi".
                if (networkStatus.isWifiConnected()) {
                    networkType = "wifi";
                    networkTypeText.setText(activity.getResources().getString(R.string.wifi));

                    if (wifiRow != null) {
                        wifiRow.setVisibility(View.VISIBLE);
                    }

                    if (wifiNameSwitch.isChecked()) {
                        // Unchecking here fires the Wi-Fi name listener when one is registered.
                        // That listener requests background location only when turned on.
                        if(!new PermissionChecker2().hasLocationPermission(activity)) {
                            // No longer has permission, switch off.
                            wifiNameSwitch.setChecked(false);
                        }
                    }

                    // Tested again because the block above may have just switched it off; only
                    // while it stays on is the SSID read and shown.
                    if (wifiNameSwitch.isChecked() == true) {
                        ssid=networkStatus.getWifiSsid();
                        if (ssidText != null) {
                            ssidText.setVisibility(View.VISIBLE);
                            ssidText.setText(ssid);
                        }


                    } else {
                        ssid = null;
                        ssidText.setVisibility(View.GONE);
                    }
                } else if (networkStatus.isCellularConnected()) {
                    networkType = "cell";
                    networkTypeText.setText(activity.getResources().getString(R.string.cell_network));
                } else if (networkStatus.isEthernetConnected()) {
                    networkType = "ethernet";
                    networkTypeText.setText(activity.getResources().getString(R.string.ethernet));
                } else {
                    // No supported connection: recursing with setOff true unchecks networkSwitch,
                    // hides both rows and nulls networkType, so no typeless network condition can
                    // be saved. For a new monitor that uncheck also fires the network switch
                    // listener, which re-enters with setOff false and takes the hide branch again.
                    updateNetworkVisibility(true);
                }


            }

        } else {
            // Only setOff forces the switch off; when the user turned it off, it is already
            // unchecked.
            if (setOff) {
                networkSwitch.setChecked(false);
            }
            if (networkRow != null) {
                networkRow.setVisibility(View.GONE);
            }
            // Clearing networkType keeps save() from storing a stale type; ssid is left as is, but
            // save() drops it whenever the network switch is off.
            networkType = null;


            if (wifiRow != null) {
                wifiRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the geofence map for location and radiusMeters, or hides it when location is null. The
     * first call after creation or after onStop starts the MapView and loads GoogleMap
     * asynchronously; once googleMap is stored, later calls redraw the marker and circle
     * synchronously.
     */
    public final void updateMap() {
        if (location != null) {
            if (googleMap == null) {
                mapView = dialog.findViewById(R.id.map);
                // Inside a Dialog the MapView lifecycle is forwarded by hand; these onCreate and
                // onStart calls pair with onStop and onDestroy in the dialog's onStop.
                mapView.onCreate(null);
                mapView.setVisibility(View.VISIBLE);
                mapView.onStart();
                mapView.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Runs once the map loads and reads the location and radiusMeters fields
                        // at that moment, so values that changed while loading are the ones drawn.
                        try {
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // Removing any earlier marker and circle first keeps a single pair on
                            // the map.
                            if (userMarker != null) {
                                userMarker.remove();
                            }
                            if (accuracyCircle != null) {
                                accuracyCircle.remove();
                            }
                            userMarker = googleMap.addMarker(new MarkerOptions().position(latLng));

                            accuracyCircle = googleMap.addCircle(new CircleOptions()
                                    .center(latLng)
                                    .radius(radiusMeters)
                                    .strokeColor(activity.getResources().getColor(R.color.view_map_circle))
                                    .strokeWidth(2)
                                    .fillColor(Color.TRANSPARENT)); // If you want a stroke only
                            MapsInitializer.initialize(activity);
                            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                            googleMap.moveCamera(update);
                            // Stored only after setup succeeds, so a failed setup leaves googleMap
                            // null and the next call goes through the async path again.
                            PingMonitorDialog.this.googleMap = googleMap;
                        } catch (ClassCastException | NumberFormatException ex) {
                            mapView.setVisibility(View.GONE);
                        } catch (Exception ex) {

                            mapView.setVisibility(View.GONE);


                        }
                    }
                });

            } else {
                // Map already loaded: redraw in place. Example: typing 120 into radiusEdit sets
                // radiusMeters to 120 and replaces the circle with a 120 m one around the same
                // center.
                if (userMarker != null) {
                    userMarker.remove();
                }

                if (accuracyCircle != null) {
                    accuracyCircle.remove();
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                userMarker = googleMap.addMarker(new MarkerOptions().position(latLng));

                accuracyCircle = googleMap.addCircle(new CircleOptions()
                        .center(latLng)
                        .radius(radiusMeters)
                        .strokeColor(activity.getResources().getColor(R.color.view_map_circle))
                        .strokeWidth(2)
                        .fillColor(Color.TRANSPARENT)); // If you want a stroke only
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                googleMap.moveCamera(update);
                // Made visible again in case an earlier null location hid it.
                mapView.setVisibility(View.VISIBLE);
            }
        } else {
            // mapView is null until the first map setup and again after onStop, hence the guard.
            if (mapView != null) {
                mapView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android enforces; it
        // removes the dialog's title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_ping_monitor);


        // Set the dialog to fill the screen width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, // Width
                ViewGroup.LayoutParams.MATCH_PARENT); // Height

        // A new monitor starts active and, below, without exact timing; an edited one shows its
        // stored flags.
        monitorSwitch = findViewById(R.id.monitor_switch);
        if (settings != null) {
            monitorSwitch.setChecked(settings.active);
        } else {
            monitorSwitch.setChecked(true);
        }

        notifySwitch = findViewById(R.id.notify_switch);
        notifyLabel = findViewById(R.id.notify_label);
        if (settings != null) {
            notifySwitch.setChecked(settings.exactTiming);

        } else {
            notifySwitch.setChecked(false);
        }
        // The label mirrors the switch now and, through the listener below, on every later change.
        if (notifySwitch.isChecked() == true) {
            notifyLabel.setVisibility(View.VISIBLE);
        } else {
            notifyLabel.setVisibility(View.GONE);
        }

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notifyLabel.setVisibility(View.VISIBLE);
                } else {
                    notifyLabel.setVisibility(View.GONE);
                }
            }
        });


        locationSwitch = findViewById(R.id.location_switch);
        locationRow = findViewById(R.id.location_switch_row);
        // The radius field has id intervalEdit; it starts from the stored geofence radius when one
        // exists, otherwise from 50.
        radiusEdit = findViewById(R.id.intervalEdit);
        if (settings != null) {
            if (settings.geofenceRadius != null) {
                radiusMeters = settings.geofenceRadius;
            }
        }
        // Filled before the watcher is attached, so this initial text does not trigger updateMap.
        radiusEdit.setText(String.valueOf(radiusMeters));

        radiusEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text keeps the previous radiusMeters; text that fails to parse, such as a
                // lone "-" or a number past Integer.MAX_VALUE, also returns without redrawing.
                if (!editable.toString().equalsIgnoreCase("")) {
                    try {
                        radiusMeters = Integer.parseInt(editable.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    updateMap();
                }
            }
        });
        // Editing: the geofence choice is fixed, so the switch is disabled and the stored
        // location, if any, is drawn directly without fetching a new one.
        if (settings != null) {
            locationSwitch.setChecked(settings.geofenceEnabled);
            locationSwitch.setClickable(false);
            locationSwitch.setEnabled(false);
            if (settings.geofenceEnabled) {
                if (settings.geofenceLocation != null) {
                    location = settings.geofenceLocation;
                    updateMap();
                } else {
                    locationRow.setVisibility(View.GONE);
                }
            } else {
                locationRow.setVisibility(View.GONE);
            }

        } else {

            // New monitor: turning the switch on with permission shows the row and fetches the
            // current location; any other change hides the row, clears location and hides the map,
            // prompting for location settings only when the user tried to turn it on without
            // permission.
            locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (locationSwitch.isChecked() && new PermissionChecker2().hasLocationPermission(activity)) {
                        locationRow.setVisibility(View.VISIBLE);
                        startLocationUpdates();
                    } else {
                        if (isChecked && !new PermissionChecker2().hasLocationPermission(activity)) {
                            LocationSettingsPrompt locationSettingsPrompt = new LocationSettingsPrompt();
                            locationSettingsPrompt.show(activity);
                        }
                        locationRow.setVisibility(View.GONE);
                        // setChecked on a switch that is already unchecked fires no further
                        // change, so this does not loop.
                        locationSwitch.setChecked(false);
                        // With location null, updateMap hides the map and save() stores no
                        // geofence.
                        location = null;
                        updateMap();
                    }

                }
            });

            // Both the runtime permission and the public hasLocationPermission field must be true;
            // the field starts false, so the switch starts off unless a caller sets it before the
            // dialog is created.
            if (new PermissionChecker2().hasLocationPermission(activity) && hasLocationPermission) {
                locationSwitch.setChecked(true);
                locationRow.setVisibility(View.VISIBLE);
                startLocationUpdates();
            } else {
                locationSwitch.setChecked(false);
                locationRow.setVisibility(View.GONE);
            }
        }


        networkSwitch = findViewById(R.id.network_switch);
        networkRow = findViewById(R.id.network_row);
        networkTypeText = findViewById(R.id.network_type_text);
        wifiRow = findViewById(R.id.wifi_row);
        wifiNameSwitch = findViewById(R.id.wifi_name_switch);
        ssidText = findViewById(R.id.ssidText);

        // Editing: the network condition is fixed, so both network switches are disabled and the
        // rows are rebuilt from the stored connectionType and ssid instead of the live connection.
        if (settings != null) {

            networkSwitch.setClickable(false);
            networkSwitch.setEnabled(false);
            wifiNameSwitch.setClickable(false);
            wifiNameSwitch.setEnabled(false);
            if (settings.connectionType == null) {
                networkSwitch.setChecked(false);
                // No stored type: setOff true unchecks the switch and hides the rows; no network
                // listener is registered in this mode, so nothing else fires.
                updateNetworkVisibility(true);
            } else {
                networkSwitch.setChecked(true);
                networkRow.setVisibility(View.VISIBLE);

                networkType = settings.connectionType;

                if (networkType.equalsIgnoreCase("wifi")) {
                    wifiRow.setVisibility(View.VISIBLE);
                    networkTypeText.setText(activity.getResources().getString(R.string.wifi));

                    // The Wi-Fi name switch reflects whether an SSID was stored, and the text
                    // shows that stored name, not the current network's.
                    if (settings.ssid != null) {
                        wifiNameSwitch.setChecked(true);
                        ssidText.setText(settings.ssid);
                        ssid = settings.ssid;
                    } else {
                        wifiNameSwitch.setChecked(false);
                        ssid = null;
                        ssidText.setVisibility(View.GONE);
                    }
                } else {
                    wifiRow.setVisibility(View.GONE);
                    wifiNameSwitch.setChecked(false);
                    ssidText.setVisibility(View.GONE);
                    ssid = null;
                }

                // Wi-Fi's label is set above; cell and Ethernet get theirs here, and any other
                // stored type keeps the layout's text.
                if (settings.connectionType.equalsIgnoreCase("cell")) {
                    networkTypeText.setText(activity.getResources().getString(R.string.cell_network));
                } else if (settings.connectionType.equalsIgnoreCase("ethernet")) {
                    networkTypeText.setText(activity.getResources().getString(R.string.ethernet));
                }
            }

            locationSwitch.setClickable(false);
            locationSwitch.setEnabled(false);
        } else {
            // New monitor: both switches are preset before their listeners are attached, so these
            // calls trigger nothing; the updateNetworkVisibility call after the listeners does the
            // first sync.
            networkSwitch.setChecked(true);
            if (new PermissionChecker2().hasLocationPermission(activity)) {
                // The Wi-Fi name starts on only with location permission, since
                // updateNetworkVisibility reads the SSID only while permission is held.
                wifiNameSwitch.setChecked(true);
            } else {
                wifiNameSwitch.setChecked(false);
            }

            networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning on and off both go through the same method, which reads the switch
                    // itself to pick its branch.
                    updateNetworkVisibility(false);
                }
            });

            wifiNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turned on without permission, background location is requested and the
                    // switch reverts to off.
                    if (isChecked && !new PermissionChecker2().hasLocationPermission(activity)) {
                        DebugLog.log("Maybe show dialog");
                        PermissionRequester permissionHelper = new PermissionRequester();
                        permissionHelper.requestBackgroundLocation(activity);

                        // Unchecking re-fires this listener with isChecked false, which then runs
                        // updateNetworkVisibility(false) and hides the SSID.
                        wifiNameSwitch.setChecked(false);
                    } else {
                        updateNetworkVisibility(false);
                    }

                }
            });
            updateNetworkVisibility(false);
        }


        // IntervalClickListener opens the picker; its callback updates intervalMillis and this
        // button's text.
        Button chooseButton = dialog.findViewById(R.id.chooseButton);
        // Set the initial text of the button to display the duration.
        chooseButton.setText(new DurationFormatter().formatDuration(activity, intervalMillis));

        chooseButton.setOnClickListener(new IntervalClickListener(this, chooseButton));

        Button saveButton = findViewById(R.id.monitor_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProStatusChecker proChecker = new ProStatusChecker();
                // Three ways lead to save(): the pro check passes; a temporary pro from
                // SettingsCache then passes requirePro, otherwise the subscription screen opens;
                // or a ping monitor purchase succeeds. A failed purchase only logs an event and
                // saves nothing.
                proChecker.checkPingMonitor(activity, new ProStatusChecker.ProStatusCallback() {
                    @Override
                    public void onProStatus(boolean hasPro) {

                        if (hasPro == true) {
                            save(); // Proceed with saving the settings
                        } else {
                            boolean temporaryProActive = SettingsCache.INSTANCE.isProActive(activity);
                            if (temporaryProActive) {
                                new ProManager().requirePro(activity, new ProManager.ProResultCallback() {
                                    @Override
                                    public void onResult(boolean hasPro) {
                                        if (hasPro) {
                                            save();
                                        } else {
                                            new ProManager().openProSubscription(activity, "PingMonitorDialog");
                                        }
                                    }
                                });
                            } else {
                                new ProStatusChecker().purchasePingMonitor(activity, new ProStatusChecker.PingPurchaseCallback() {
                                    @Override
                                    public void onPingPurchase(boolean success) {
                                        if (success == true) {
                                            Analytics.logEvent(activity, "sub_ping_monitor_success", null);
                                            save();
                                        } else {
                                            Analytics.logEvent(activity, "sub_ping_monitor_failed", null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });



        ImageButton deleteButton = findViewById(R.id.monitor_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new, unsaved monitor has nothing stored to delete, so the button only closes
                // the dialog.
                if (settings != null) {
                    MonitorManager monitorManager = new MonitorManager();
                    monitorManager.deleteMonitor(activity, settings);
                }

                dialog.dismiss();

            }
        });

    }

    /**
     * Fetches the location once per call; a null result hides the map through updateMap, and
     * errors are ignored, leaving location and the map as they were.
     */
    public final void startLocationUpdates() {
        LocationFetcher locationFetcher = new LocationFetcher();
        locationFetcher.fetchLocation(activity, new LocationFetcher.LocationCallback2() {
            @Override
            public void onLocation(@Nullable Location l) {
                location = l;
                updateMap();
            }

            @Override
            public void onError(@NonNull Exception e) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop nulls mapView, reopening rebuilds the map when a location is already known.
        if (mapView == null && location != null) {
            updateMap();
        }
    }

    @Override
    protected void onStop() {
        // Stops and destroys the MapView and drops every map reference, so the next updateMap
        // starts again from the async load path.
        if (mapView != null) {
            mapView.onStop();
            mapView.onDestroy();
            mapView = null;
            googleMap = null;
            userMarker = null;
            accuracyCircle = null;
        }
        super.onStop();
    }

  }
