/*
 * Last page of the add-hotspot flow. It shows the venue name, type, security and cost that earlier
 * pages stored in SpeedTestAPISingleton, and a map pinned at the location passed in the host
 * activity's intent. Done or the success view builds a map from the singleton and hands it with
 * the speed test id to SaveTestsToServer. It then broadcasts AddHotspotDone locally and finishes
 * the activity. The MapView exists only when a location was given and receives the fragment's
 * lifecycle calls by hand.
 */
package org.torvodor.speedtestfragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SaveTestsToServer;

public class AddWiFiFinal extends Fragment {
    TextView venueName;
    TextView venueType;
    TextView security;
    TextView cost;

    Location location = null;
    Integer speedTestId;
    MapView mapView;

    SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        final View rootView = inflater.inflate(R.layout.speedtest_add_hotspot_final, container, false);

        // Missing extras leave location null, which skips the map setup and makes finishAndSend do
        // nothing.
        try{
            //Get current location
            location = (Location) getActivity().getIntent().getExtras().getParcelable("Location");
        }catch (NullPointerException nulle){

        }
        // Any failure, such as a missing extra or a non-numeric value, leaves speedTestId null,
        // which also makes finishAndSend do nothing.
        try{
            //Make sure to get the speedTest ID
            speedTestId = ((Number) getActivity().getIntent().getSerializableExtra("SpeedTestId")).intValue();
        } catch (Exception e){

        }

        //Display a map with an indication of location if we were able to retrieve that
        if(location != null)
        {
            // The callback below captures the final local; the field keeps the same view for the
            // lifecycle methods.
            final  MapView mapView = rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_map);
            this.mapView = mapView;
            // The MapView is created with no saved state; the fragment's lifecycle below drives it.
            mapView.onCreate(null);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Any exception while configuring the map hides it instead of failing the
                    // page; the camera centres on the passed location at zoom level 15.
                    try {
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
                        MapsInitializer.initialize(getActivity());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom((new LatLng( location.getLatitude(), location.getLongitude() )), 15));
                    } catch (ClassCastException cce){
                        mapView.setVisibility(View.GONE);
                    } catch (NumberFormatException nfe){
                        mapView.setVisibility(View.GONE);
                    } catch (Exception e){
                        mapView.setVisibility(View.GONE);
                    }

                }
            });
        }

        //Venue name
        venueName = rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_venueName);
        //Venue type
        venueType = rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_venueType);
        //Security
        security = rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_security);
        //Cost
        cost = rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_cost);

        //Back button
        rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addHotspot_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException when the host activity does not implement
                // AddWiFiInterface.
                AddWiFiInterface activity = (AddWiFiInterface)getActivity();
                activity.back();
            }
        });

        //Finish and leave add WiFi/hotspot
        rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addHotspot_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndSend(rootView);
            }
        });
        // The success view is a second trigger for the same send step.
        rootView.findViewById(org.torvodor.speedspotlibrary.R.id.addWiFi_final_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndSend(rootView);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is notified before the fragment when stopping and after it when starting.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view and nulled, so a recreated view without a location forwards no
        // calls to the old map.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }
    /**
     * All six values must be non-null, or the method returns silently and nothing is sent.
     * Security true gives Secure and false gives Open; cost true gives Free and false gives Paid.
     */
    private void finishAndSend(View rootView){

                    //Make sure dataObject & speedTestId are set
                    if(speedTestId != null)
                    if(location != null)
                    //Venue name
                    if(speedTestAPISingleton.addWiFiVenueName != null)
                    //Venue type
                    if(speedTestAPISingleton.addWiFiVenueType != null)
                    //Security
                    if(speedTestAPISingleton.addWiFiSecurity != null)
                    //Cost
                    if(speedTestAPISingleton.addWiFiCost != null)
                    {
                        HashMap<String, Object> dataObject = new HashMap<String, Object>();

                        //Security
                        if(speedTestAPISingleton.addWiFiSecurity){
                            dataObject.put("Security", "Secure");
                        } else {
                            dataObject.put("Security", "Open");
                        }
                        //Cost
                        if(speedTestAPISingleton.addWiFiCost){
                            dataObject.put("FreeOrPaid", "Free");
                        } else {
                            dataObject.put("FreeOrPaid", "Paid");
                        }
                        dataObject.put("Name",speedTestAPISingleton.addWiFiVenueName);
                        dataObject.put("Venue",speedTestAPISingleton.addWiFiVenueType);

                        // Spot id, hotel id and password are optional and sent only when set; the
                        // ids are set only when a venue was picked from the nearby list.
                        if(speedTestAPISingleton.addWiFiTorvoDorID != null){
                            dataObject.put("SpotId",speedTestAPISingleton.addWiFiTorvoDorID);
                        }
                        if(speedTestAPISingleton.addWiFiTorvoDorHotelID != null){
                            dataObject.put("HotelID",speedTestAPISingleton.addWiFiTorvoDorHotelID);
                        }
                        if(speedTestAPISingleton.addWiFiPassword != null){
                            dataObject.put("Password",speedTestAPISingleton.addWiFiPassword);
                        }
                        dataObject.put("Location",location);

                        // Skips sending when the fragment is no longer attached, since getActivity
                        // can then be null.
                        if(isAdded() && getActivity() != null){
                            SaveTestsToServer saveTestsToServer = new SaveTestsToServer(getActivity());
                            saveTestsToServer.addTorvoDor(dataObject,speedTestId);

                            // Receivers can listen for AddHotspotDone on the local broadcast
                            // manager; the activity finishes right after.
                            Intent intent = new Intent("AddHotspotDone");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        }
                    }
    }

    /**
     * Each label is set only when its view exists and the singleton value is set, so a call before
     * onCreateView or before a choice leaves that label alone; getResources needs the fragment
     * attached.
     */
    public void updateFinalValues(){
        //Venue name
        if(venueName != null && speedTestAPISingleton.addWiFiVenueName != null)
            venueName.setText(speedTestAPISingleton.addWiFiVenueName);
        //Venue type
        if(venueType != null && speedTestAPISingleton.addWiFiVenueType != null)
            venueType.setText(speedTestAPISingleton.addWiFiVenueType);
        //Security
        if(security != null && speedTestAPISingleton.addWiFiSecurity != null) {
            if (speedTestAPISingleton.addWiFiSecurity) {
                security.setText(getResources().getString(R.string.SecuritySecure));
            } else {
                security.setText(getResources().getString(R.string.SecurityOpen));
            }
        }
        //Cost
        if(cost != null && speedTestAPISingleton.addWiFiCost != null){
            if (speedTestAPISingleton.addWiFiCost) {
                cost.setText(getResources().getString(R.string.Free));
            } else {
                cost.setText(getResources().getString(R.string.Paid));
            }
        }
    }
}
