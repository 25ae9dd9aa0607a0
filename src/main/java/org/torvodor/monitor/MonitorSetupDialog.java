/*
 * Shows a full-screen dialog that edits the given Monitor, or builds a new one when monitor is
 * null, and saves it through Monitors. onCreate copies the monitor's fields into switches, a
 * radius field, a connection summary and a repetition button. In edit mode the geofence,
 * connection and SSID switches are locked, so save only changes active state, exact timing,
 * repetition and radius. The geofence center comes from the last known location and is drawn on a
 * MapView that updateGeofenceMap creates on demand, onStop releases and onStart rebuilds.
 * setConnection reads the current network into connectionType and ssid, and the save handler
 * copies those into a new monitor.
 */
package org.torvodor.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.locationservices.AskForPermissions;
import org.torvodor.locationservices.GetLastKnownLocation;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;

public class MonitorSetupDialog extends Dialog {

    /**
     * Alias for this dialog, so the anonymous listeners below can call findViewById and dismiss on
     * it.
     */
    final Dialog dialog = this;
    Activity activity;
    /**
     * The monitor being edited, or null for a new one; the save handler assigns a freshly built
     * Monitor here when it is null.
     */
    Monitor monitor;

    Switch activeSwitch;

    Switch exactSwitch;
    TextView exactText;

    /**
     * When true and background location permission is granted, a new monitor would start with the
     * geofence on; with false, new monitors start with it off.
     */
    boolean defaultGeofenceOn = false;
    Switch geofenceSwitch;
    View geofenceRadiusLayout;
    EditText geofenceRadiusValue;
    /**
     * Circle radius handed to CircleOptions.radius, which takes meters; starts at 50 and is
     * replaced by the stored value when editing or by each parsable entry in the radius field.
     */
    int geofenceRadius = 50;
    /**
     * Center of the geofence; while null no map is shown, and a new monitor is saved with no
     * location and no radius.
     */
    Location geofenceLocation;

    GoogleMap googleMap;
    MapView mapView;
    Marker marker;
    Circle circle;
    /**
     * Camera zoom level used each time the map is centered on the geofence.
     */
    int zoom = 16;

    Switch specificConnectionSwitch;
    NetworkInformation networkInformation;
    View connectionLayout;
    /**
     * Holds "wifi", "cell" or "ethernet" as set by setConnection or copied from the monitor, or
     * null when no connection restriction applies.
     */
    String connectionType;
    TextView connectionTypeTV;
    View ssidSwitchLayout;
    Switch ssidSwitch;
    String ssid;
    TextView ssidTV;

    /**
     * Default repetition of 15 minutes in milliseconds: 1000 * 60 * 15 = 900000; the button label
     * and the picker both start from this value.
     */
    long repetitionTime = 1000 * 60 * 15;

    public MonitorSetupDialog(Activity activity, Monitor monitor) {
        super(activity);
        this.activity = activity;
        this.monitor = monitor;
        // setConnection asks this object which network is active and, for Wi-Fi, which SSID.
        networkInformation = new NetworkInformation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is set, so the title bar is removed ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.monitor_setup_dialog);
        // Stretches the dialog window to the full screen width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        //region active
        activeSwitch = (Switch) findViewById(R.id.monitor_dialog_active_switch);
        // A new monitor starts active; an edited one shows its stored state.
        if (monitor != null) {
            activeSwitch.setChecked(monitor.active);
        } else {
            activeSwitch.setChecked(true);
        }
        //endregion

        //region exact timing
        exactSwitch = (Switch) findViewById(R.id.monitor_dialog_exact_switch);
        exactText = (TextView) findViewById(R.id.monitor_dialog_exact_text);
        if (monitor != null) {
            exactSwitch.setChecked(monitor.exactTiming);
        } else {
            exactSwitch.setChecked(false);
        }
        // The explanation text is visible only while exact timing is on, both initially here and
        // after each toggle through the listener below.
        if (exactSwitch.isChecked()) {
            exactText.setVisibility(View.VISIBLE);
        } else {
            exactText.setVisibility(View.GONE);
        }
        exactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    exactText.setVisibility(View.VISIBLE);
                } else {
                    exactText.setVisibility(View.GONE);
                }
            }
        });
        //endregion

        //region geofence
        geofenceSwitch = (Switch) findViewById(R.id.monitor_dialog_geofence_switch);
        geofenceRadiusLayout = findViewById(R.id.monitor_dialog_geofence_radius_layout);
        geofenceRadiusValue = (EditText) findViewById(R.id.monitor_dialog_geofence_radius_value);
        // A null stored radius keeps the 50 default.
        if (monitor != null && monitor.geofenceRadius != null) {
            geofenceRadius = monitor.geofenceRadius;
        }
        geofenceRadiusValue.setText(String.valueOf(geofenceRadius));
        geofenceRadiusValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text keeps the last radius, and a non-numeric entry such as "5a" returns
                // early, so geofenceRadius changes only on values Integer.parseInt accepts; typing
                // "120" sets 120 and redraws the circle.
                if (!s.toString().equalsIgnoreCase("")) {
                    try {
                        geofenceRadius = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    updateGeofenceMap();
                }
            }
        });
        // The map is drawn only when the stored monitor has a geofence with a location; otherwise
        // the radius row is hidden. The switch is then disabled so a saved monitor's geofence
        // setting cannot change here.
        if (monitor != null) { //edit
            geofenceSwitch.setChecked(monitor.geofence);
            if (monitor.geofence && monitor.geofenceLocation != null) {
                geofenceLocation = monitor.geofenceLocation;
                updateGeofenceMap();
            } else {
                geofenceRadiusLayout.setVisibility(View.GONE);
            }
            geofenceSwitch.setClickable(false);
            geofenceSwitch.setEnabled(false);
        } else {//new
            geofenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning on without background location permission shows the explanation and
                    // forces the switch back off; that setChecked(false) re-enters this listener
                    // with isChecked false, which only repeats the reset. Turning off clears the
                    // location and hides the map.
                    if (!geofenceSwitch.isChecked() || !AskForPermissions.backgroundLocationPermissionGranted(activity)) {
                        if (isChecked && !AskForPermissions.backgroundLocationPermissionGranted(activity)) {
                            new AskForPermissions().whyLocation(activity);
                        }
                        geofenceRadiusLayout.setVisibility(View.GONE);
                        geofenceSwitch.setChecked(false);
                        geofenceLocation = null;
                        updateGeofenceMap();
                    } else {
                        geofenceRadiusLayout.setVisibility(View.VISIBLE);
                        setInitialGeofenceLocation();
                    }
                }
            });
            // With defaultGeofenceOn false this always takes the else branch, so a new monitor
            // opens with the geofence off and the radius row hidden.
            if (AskForPermissions.backgroundLocationPermissionGranted(activity) && defaultGeofenceOn) {
                geofenceSwitch.setChecked(true);
                geofenceRadiusLayout.setVisibility(View.VISIBLE);
                setInitialGeofenceLocation();
            } else {
                geofenceSwitch.setChecked(false);
                geofenceRadiusLayout.setVisibility(View.GONE);
            }
        }
        //endregion

        //region connection
        specificConnectionSwitch = (Switch) findViewById(R.id.monitor_dialog_specific_connection_switch);
        connectionLayout = findViewById(R.id.monitor_dialog_connection_layout);
        connectionTypeTV = (TextView) findViewById(R.id.monitor_dialog_connection_text);
        ssidSwitchLayout = findViewById(R.id.monitor_dialog_ssid_switch_layout);
        ssidSwitch = (Switch) findViewById(R.id.monitor_dialog_ssid_switch);
        ssidTV = (TextView) findViewById(R.id.monitor_dialog_ssid_text);
        // Edit mode locks both connection switches, so the stored connection type and SSID are
        // only displayed.
        if (monitor != null) {
            specificConnectionSwitch.setClickable(false);
            specificConnectionSwitch.setEnabled(false);
            ssidSwitch.setClickable(false);
            ssidSwitch.setEnabled(false);
            // A monitor without a connection type shows the switch off, and setConnection(true)
            // hides the connection rows and clears connectionType.
            if (monitor.connectionType == null) {
                specificConnectionSwitch.setChecked(false);
                setConnection(true);
            } else {
                specificConnectionSwitch.setChecked(true);
                connectionLayout.setVisibility(View.VISIBLE);
                connectionType = monitor.connectionType;
                // Only Wi-Fi shows the SSID row, filled with the stored SSID if there is one;
                // other types hide the row and clear ssid.
                if (monitor.connectionType.equalsIgnoreCase("wifi")) {
                    ssidSwitchLayout.setVisibility(View.VISIBLE);
                    connectionTypeTV.setText(activity.getResources().getString(R.string.WiFi));
                    if (monitor.ssid != null) {
                        ssidSwitch.setChecked(true);
                        ssidTV.setText(monitor.ssid);
                        ssid = monitor.ssid;
                    } else {
                        ssidSwitch.setChecked(false);
                        ssid = null;
                        ssidTV.setVisibility(View.GONE);
                    }
                } else {
                    ssidSwitchLayout.setVisibility(View.GONE);
                    ssidSwitch.setChecked(false);
                    ssidTV.setVisibility(View.GONE);
                    ssid = null;
                }
                // Cellular and ethernet labels are set here, since Wi-Fi was labeled above; any
                // other stored type keeps the layout's default text.
                if (monitor.connectionType.equalsIgnoreCase("cell")) {
                    connectionTypeTV.setText(activity.getResources().getString(R.string.Cellular));
                } else if (monitor.connectionType.equalsIgnoreCase("ethernet")) {
                    connectionTypeTV.setText(activity.getResources().getString(R.string.Ethernet));
                }
            }
            geofenceSwitch.setClickable(false);
            geofenceSwitch.setEnabled(false);

        } else {
            // A new monitor starts restricted to the current connection, and to the current SSID
            // only with background location permission. These states are set before the listeners
            // are attached, so they fire no callbacks; the setConnection(false) call at the end
            // applies them once.
            specificConnectionSwitch.setChecked(true);
            if (AskForPermissions.backgroundLocationPermissionGranted(activity)) {
                ssidSwitch.setChecked(true);
            } else {
                ssidSwitch.setChecked(false);
            }
            specificConnectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setConnection(false);
                }
            });

            ssidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking SSID without background location permission shows the explanation
                    // and unchecks the switch; that unchecking re-enters this listener with
                    // isChecked false and so runs setConnection(false).
                    if (isChecked && !AskForPermissions.backgroundLocationPermissionGranted(activity)) {
                        new AskForPermissions().whyLocation(activity);
                        ssidSwitch.setChecked(false);
                    } else {
                        setConnection(false);
                    }
                }
            });
            setConnection(false);
        }
        //endregion

        //region repetition rate
        Button repetitionRate = (Button) dialog.findViewById(R.id.monitor_dialog_repetition_button);
        // The label shows repetitionTime as formatted by MonitorConversions, starting from the
        // 900000 ms default.
        repetitionRate.setText(new MonitorConversions().millisToString(activity, repetitionTime));
        repetitionRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the current repetitionTime and reports the chosen value
                // through ResultListener, which updates both the field used on save and the button
                // label.
                final MonitorRepetitionPickerDialog monitorRepetitionPickerDialog = new MonitorRepetitionPickerDialog(activity, repetitionTime, new MonitorRepetitionPickerDialog.ResultListener() {
                    @Override
                    public void timeInMillis(long timeInMillis) {
                        repetitionTime = timeInMillis;
                        repetitionRate.setText(new MonitorConversions().millisToString(activity, repetitionTime));
                    }
                });
                // A transparent window background lets only the picker's own layout draw.
                monitorRepetitionPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                monitorRepetitionPickerDialog.show();
            }
        });
        //endregion

        Button save = (Button) findViewById(R.id.monitor_dialog_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.ping_monitor_save, null);

                // Edit mode writes only the fields this dialog leaves editable; connection type,
                // SSID, geofence flag and location keep their stored values.
                if (monitor != null) {//edit
                    monitor.active = activeSwitch.isChecked();
                    monitor.exactTiming = exactSwitch.isChecked();
                    monitor.repetitionRate = repetitionTime;
                    monitor.geofenceRadius = geofenceRadius;
                } else {//new
                    // The monitor is built with a null JSON argument, and each field is then set
                    // from the controls.
                    monitor = new Monitor(null);
                    monitor.active = activeSwitch.isChecked();
                    monitor.exactTiming = exactSwitch.isChecked();
                    monitor.repetitionRate = repetitionTime;
                    // The connection type is stored only while its switch is on, and the SSID also
                    // needs its own switch. connectionType can still be null here when
                    // setConnection found no known network type.
                    if (specificConnectionSwitch.isChecked()) {
                        monitor.connectionType = connectionType;
                        if (ssidSwitch.isChecked()) {
                            monitor.ssid = ssid;
                        } else {
                            monitor.ssid = null;
                        }
                    } else {
                        monitor.connectionType = null;
                        monitor.ssid = null;
                    }
                    monitor.geofence = geofenceSwitch.isChecked();
                    // Location and radius are stored together only when the switch is on and a
                    // location has arrived; with the switch on but no location yet, the monitor is
                    // saved with geofence true, no location and a null radius.
                    if (geofenceLocation != null && monitor.geofence) {
                        monitor.geofenceLocation = geofenceLocation;
                        monitor.geofenceRadius = geofenceRadius;
                    } else {
                        monitor.geofenceLocation = null;
                        monitor.geofenceRadius = null;
                    }
                }

                // addOrUpdateMonitor persists the monitor, starts or stops it and broadcasts the
                // list update before the dialog closes.
                new Monitors().addOrUpdateMonitor(activity, monitor);
                dialog.dismiss();
            }
        });

        Button delete = (Button) findViewById(R.id.monitor_dialog_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unsaved new monitor has nothing to remove, so delete just closes the dialog.
                if (monitor != null)
                    new Monitors().removeMonitor(activity, monitor);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the map once onStop has released it, provided a geofence location is known; a
        // map that already exists is left alone.
        if (mapView == null && geofenceLocation != null) {
            updateGeofenceMap();
        }
    }

    @Override
    protected void onStop() {
        // Stops and destroys the MapView and drops every map object, so the next updateGeofenceMap
        // builds a new view and GoogleMap instead of drawing on released ones.
        if (mapView != null) {
            mapView.onStop();
            mapView.onDestroy();
            mapView = null;
            googleMap = null;
            marker = null;
            circle = null;
        }
        super.onStop();
    }

    private void setInitialGeofenceLocation() {
        // Fetches the last known location asynchronously, and the callback stores it and draws the
        // map. connectionFailed changes nothing, so geofenceLocation stays null and save stores no
        // location.
        new GetLastKnownLocation(activity, true, new GetLastKnownLocation.OnLocation() {
            @Override
            public void onLocation(Location location) {
                geofenceLocation = location;
                updateGeofenceMap();
            }

            @Override
            public void connectionFailed() {

            }
        });
    }

    /**
     * Works in three states: with no location it hides the map; with a location but no GoogleMap
     * yet it creates the MapView once and adds marker and circle when the map is ready; with a
     * ready GoogleMap it replaces marker and circle at the current location and radius.
     */
    private void updateGeofenceMap() {
        if (geofenceLocation != null) {
            if (googleMap == null) {
                // A MapView exists but its map callback has not fired yet; onMapReady reads the
                // latest geofenceLocation and geofenceRadius when it runs, so showing the view is
                // enough.
                if (mapView != null) {
                    mapView.setVisibility(View.VISIBLE);
                    return;
                }
                mapView = (MapView) dialog.findViewById(R.id.monitor_dialog_geofence_map);
                // MapView needs its lifecycle calls forwarded; onCreate and onStart are called
                // here, and the dialog's onStop makes the matching onStop and onDestroy calls.
                mapView.onCreate(null);
                mapView.setVisibility(View.VISIBLE);
                mapView.onStart();
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        // Any exception during map setup hides the view instead of failing; each
                        // of the three catch blocks does the same thing.
                        try {
                            googleMap = mMap;
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                            // geofenceLocation and geofenceRadius are read when the callback runs,
                            // so changes made while the map loaded still show.
                            LatLng latLng = new LatLng(geofenceLocation.getLatitude(), geofenceLocation.getLongitude());
                            marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                            circle = googleMap.addCircle(new CircleOptions().center(latLng).radius(geofenceRadius).strokeColor(activity.getResources().getColor(R.color.torvoDorBlue)).strokeWidth(2).fillColor(Color.TRANSPARENT));
                            MapsInitializer.initialize(activity);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                        } catch (ClassCastException cce) {
                            mapView.setVisibility(View.GONE);
                        } catch (NumberFormatException nfe) {
                            mapView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            mapView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // The old marker and circle are removed first so each redraw leaves one of each;
                // typing a radius of 120, for example, replaces the 50 m circle with a 120 m one
                // at the same center.
                if (marker != null)
                    marker.remove();

                if (circle != null)
                    circle.remove();

                LatLng latLng = new LatLng(geofenceLocation.getLatitude(), geofenceLocation.getLongitude());
                marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                circle = googleMap.addCircle(new CircleOptions().center(latLng).radius(geofenceRadius).strokeColor(activity.getResources().getColor(R.color.torvoDorBlue)).strokeWidth(2).fillColor(Color.TRANSPARENT));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                googleMap.moveCamera(cameraUpdate);
                mapView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a location the map is hidden, but the MapView and GoogleMap are kept for the
            // next redraw.
            if (mapView != null) {
                mapView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * With off true or the switch unchecked it clears connectionType and hides the connection
     * rows, and off also unchecks the switch. Otherwise it probes the network in the order Wi-Fi,
     * cellular, ethernet, and if none matches it calls itself with off true, which turns the
     * restriction off.
     */
    private void setConnection(boolean off) {
        if (specificConnectionSwitch.isChecked() && !off) {
            if (connectionLayout != null) {
                connectionLayout.setVisibility(View.VISIBLE);
                if (networkInformation.connectionIsWiFi()) {
                    connectionType = "wifi";
                    connectionTypeTV.setText(activity.getResources().getString(R.string.WiFi));
                    if (ssidSwitchLayout != null) {
                        ssidSwitchLayout.setVisibility(View.VISIBLE);
                    }
                    // The SSID is read only with background location permission; without it the
                    // SSID switch is unchecked first, which for a new monitor re-enters the SSID
                    // listener and runs this method once more before continuing.
                    if (ssidSwitch.isChecked() && !AskForPermissions.backgroundLocationPermissionGranted(activity))
                        ssidSwitch.setChecked(false);
                    if (ssidSwitch.isChecked()) {
                        ssid = networkInformation.getCurrentSSID();
                        if (ssidTV != null) {
                            ssidTV.setVisibility(View.VISIBLE);
                            ssidTV.setText(ssid);
                        }
                    } else {
                        ssid = null;
                        ssidTV.setVisibility(View.GONE);
                    }
                } else if (networkInformation.connectionIsCellular()) {
                    // Cellular and ethernet set only the type and its label.
                    connectionType = "cell";
                    connectionTypeTV.setText(activity.getResources().getString(R.string.Cellular));
                } else if (networkInformation.connectionIsEthernet()) {
                    connectionType = "ethernet";
                    connectionTypeTV.setText(activity.getResources().getString(R.string.Ethernet));
                } else {
                    setConnection(true);
                }
            }
        } else {
            if (off)
                specificConnectionSwitch.setChecked(false);
            if (connectionLayout != null) {
                connectionLayout.setVisibility(View.GONE);
            }
            // ssid is left as is; for a new monitor save ignores it while the connection switch is
            // off.
            connectionType = null;
            if (ssidSwitchLayout != null) {
                ssidSwitchLayout.setVisibility(View.GONE);
            }
        }
    }
}
