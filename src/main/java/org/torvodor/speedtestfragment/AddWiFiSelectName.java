/*
 * Name step of the add-hotspot flow: the user types a venue name or picks one from a list of
 * nearby venues, and the choice goes into SpeedTestAPISingleton for the final page. The fragment
 * creates an empty list and hands it, the ListView and the spinner view to the singleton so that
 * other code can fill the list. Picking a venue stores its name, hotel id and spot id and moves
 * on; Next moves on only with an acceptable name.
 */
package org.torvodor.speedtestfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class AddWiFiSelectName extends Fragment {
    SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        final View rootView = inflater.inflate(R.layout.speedtest_add_hotspot_name, container, false);

        //Torvodor name
        final EditText venueName = rootView.findViewById(R.id.addHotspot_name);
        //Set new text when text changed
        venueName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typed text clears both venue ids, so the ids stay set only for a name taken
                // unchanged from the list.
                speedTestAPISingleton.addWiFiVenueName = venueName.getText().toString();
                speedTestAPISingleton.addWiFiTorvoDorHotelID = null;
                speedTestAPISingleton.addWiFiTorvoDorID = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Nearby hotspots spinner
        View nearbyHotspotsSpinner = rootView.findViewById(R.id.addHotspot_vanues_spinner);

        //ListView
        final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        ListView nearbyHotspotsListView = rootView.findViewById(R.id.addHotspot_vanues_close_by);

        //Populate listView
        nearbyHotspotsListView.setAdapter(new AddWiFiSelectNameListAdapter(getActivity(),list));

        //Provide references for populating data
        speedTestAPISingleton.addWiFiNameListViewSpinner = nearbyHotspotsSpinner;
        speedTestAPISingleton.addWiFiNameListView = nearbyHotspotsListView;
        speedTestAPISingleton.addWiFiNameList = list;

        //Venue clicked...
        nearbyHotspotsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText fires onTextChanged at once, which clears the ids, so they must be set
                // after it as done here. HotelID and SpotId must be Integer values or null for the
                // casts.
                venueName.setText((String) list.get(i).get("Name"));
                speedTestAPISingleton.addWiFiVenueName = (String) list.get(i).get("Name");
                speedTestAPISingleton.addWiFiTorvoDorHotelID = (Integer) list.get(i).get("HotelID");
                speedTestAPISingleton.addWiFiTorvoDorID = (Integer) list.get(i).get("SpotId");
                // Show next page
                AddWiFiInterface activity = (AddWiFiInterface)getActivity();
                activity.next();
            }
        });

        //Back button
        rootView.findViewById(R.id.addHotspot_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddWiFiInterface activity = (AddWiFiInterface)getActivity();
                activity.back();
            }
        });

        //Next button
        rootView.findViewById(R.id.addHotspot_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a null name, an empty one, or one or two spaces block the step; any other
                // name advances.
                if (speedTestAPISingleton.addWiFiVenueName != null)
                    if(!speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase(""))
                        if(!speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase(" "))
                            if(!speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase("  ")){
                                AddWiFiInterface activity = (AddWiFiInterface)getActivity();
                                activity.next();
                            }
            }
        });
        return rootView;
    }
}
