package org.torvodor.speedtestfragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torvodor.speedspotlibrary.R;

/**
 * First step of adding a hotspot. The chosen venue type, security, cost and password go into the
 * shared SpeedTestAPISingleton, where later steps read them.
 */
public class AddWiFiSelectVenue extends Fragment {
	
	SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();
	Location location = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.speedtest_add_hotspot_venue, container, false);
		
		// Get the input from previous activity
		String encryption = (String)getActivity().getIntent().getSerializableExtra("Encryption");
		// Get the location
		try{
			// If there is no extras bundle, this line throws and the exception is swallowed.
			// Location then stays null, and the venue-name reload on click is skipped.
			location = getActivity().getIntent().getExtras().getParcelable("Location");
		}catch(NullPointerException e){}
		
		final Switch security = v.findViewById(R.id.addHotspot_secured);
		// Only "NONE", in any letter case, turns the switch off. A missing or any other encryption
		// value defaults to secured.
		if(encryption != null && encryption.equalsIgnoreCase("NONE")){
			// Disable the security switch
			security.setChecked(false);
		}else{
			// Enable the security switch
			security.setChecked(true);
		}
		
		final Switch charge = v.findViewById(R.id.addHotspot_charge);
		charge.setChecked(true);
		
		final EditText passwordEditText = v.findViewById(R.id.addHotspot_password);
		
		final ArrayList<HashMap<String,Object>> venues = new ArrayList<HashMap<String,Object>>();
		
		// The selectable venue types
		List<String> venueValues = new ArrayList<String>();
		// The adapter matches these strings ignoring case, and they are stored unchanged in
		// addWiFiVenueType.
		venueValues.add("Hotel");
		venueValues.add("Cafe");
		venueValues.add("Restaurant");
		venueValues.add("Bar");
		venueValues.add("Store");
		venueValues.add("Street");
		venueValues.add("Other");
		venueValues.add("Home");

		// For each String in the venue values
		for(String venue : venueValues){
			HashMap <String,Object> item = new HashMap<String,Object>();
			item.put("Venue", venue);
			venues.add(item);
		}
		
		// Create the adapter
		AddWiFiVenueListAdapter dashboardItemsListAdapter = new AddWiFiVenueListAdapter(getActivity(), venues);
		// Get the list view
		final ListView listview = v.findViewById(R.id.addHotspot_venues_listview);
		
		// Set the adapter
		listview.setAdapter(dashboardItemsListAdapter);
		
		// Set the onItemClickListener (to select the venue type)
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id){	
				// Remove the selected markers
				for(HashMap<String,Object> item : venues){
					// Clearing every marker first keeps at most one row marked.
					item.remove("Selected");
				}
				
				// Set the selected WiFi type
				speedTestAPISingleton.addWiFiVenueType = (String) venues.get(position).get("Venue");
				
				// Mark the selected Venue Type
				venues.get(position).put("Selected", true);
				
				// Update the listview
				((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
				
				// The name list reloads only when the activity is attached, a location arrived and
				// the name list views exist in the singleton. Otherwise only the selection
				// changes.
				if(getActivity() != null && speedTestAPISingleton.addWiFiVenueType != null &&
						location != null && 
						speedTestAPISingleton.addWiFiNameListViewSpinner != null && 
						speedTestAPISingleton.addWiFiNameListView != null && 
						speedTestAPISingleton.addWiFiNameList != null){
					// Empty the adapter
					speedTestAPISingleton.addWiFiNameList.removeAll(speedTestAPISingleton.addWiFiNameList);
					// Notify the adapter
					((BaseAdapter)speedTestAPISingleton.addWiFiNameListView.getAdapter()).notifyDataSetChanged();
					// Reset the venue name
					speedTestAPISingleton.addWiFiVenueName = null;
					// Reset the location/device ID
					speedTestAPISingleton.addWiFiTorvoDorHotelID = null;
					// Clearing the old name and IDs stops a venue picked under the previous type
					// from carrying over.
					speedTestAPISingleton.addWiFiTorvoDorID = null;
					// Start loading data for this venue type
					AddWiFiSpotItemsForVenue addWiFiSpotItemsForVenue = new AddWiFiSpotItemsForVenue();
					addWiFiSpotItemsForVenue.getTorvoDorItemsForVenue(getActivity(), speedTestAPISingleton.addWiFiVenueType, location, speedTestAPISingleton.addWiFiNameListViewSpinner, speedTestAPISingleton.addWiFiNameListView, speedTestAPISingleton.addWiFiNameList);
				}
			}
		});
		
		 // Create a Cancel button handler
		v.findViewById(R.id.addHotspot_cancel).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Finish this activity
				getActivity().finish();
			}
		});
		
		// Create a Next button handler
		v.findViewById(R.id.addHotspot_next).setOnClickListener(new View.OnClickListener(){
			// Next does nothing until a venue type is set. The host activity must implement
			// AddWiFiInterface or the cast throws.
			public void onClick(View v){
				// ONLY IF A VENUE TYPE IS CHOSEN!
				if(speedTestAPISingleton.addWiFiVenueType != null){
					speedTestAPISingleton.addWiFiSecurity = security.isChecked();
					speedTestAPISingleton.addWiFiCost = charge.isChecked();
					speedTestAPISingleton.addWiFiPassword = passwordEditText.getText().toString();
					
					((AddWiFiInterface)getActivity()).next();
				}
			}
		});
		
		return v;
	}

}
