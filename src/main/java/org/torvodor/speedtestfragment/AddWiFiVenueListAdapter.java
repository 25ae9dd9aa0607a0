/*
 * Draws each row of the venue-type list. Each row is a map holding a "Venue" string and, on at
 * most the tapped row, a "Selected" true value. getView inflates a fresh row, picks a localized
 * label and a drawable by matching the venue string case-insensitively, and shows the tick marker
 * when "Selected" is true. AddWiFiSelectVenue moves "Selected" between the maps and calls
 * notifyDataSetChanged, which redraws the rows through getView.
 */
package org.torvodor.speedtestfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

public class AddWiFiVenueListAdapter extends ArrayAdapter<HashMap<String,Object>> {
	GetAttributes getAttributes = new GetAttributes();
	/**
	 * Kept for the getString calls in getView; if it is null, getView returns rows with no label
	 * or image set.
	 */
	Context context;

	/**
	 * ArrayAdapter keeps this same list, so the fragment's later changes to its maps show up on
	 * the next redraw without building a new adapter.
	 */
	public AddWiFiVenueListAdapter(Context context, List<HashMap<String,Object>> allValues) {
		super(context, R.layout.speedtest_add_hotspot_venue_item, allValues);
		this.context = context;
	}
	
	/**
	 * The row is inflated with a null parent and convertView is never reused, so every call builds
	 * a new view and no state carries over from a recycled row.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Get the item
		final HashMap<String, Object> item = getItem(position);
		
		// Inflate the view
		final View retval = LayoutInflater.from(getContext()).inflate(R.layout.speedtest_add_hotspot_venue_item, null);
		
		// A null context, a null item or a missing "Venue" key returns the bare inflated row
		// unchanged.
		if(context != null && item != null && item.get("Venue") != null){
			// Get the venue
			String venueType = (String)item.get("Venue");
			
			TextView venueTextView = retval.findViewById(R.id.addHotspot_venue_name);
			ImageView venueImageView = retval.findViewById(R.id.addHotspot_venue_image);
			
			// See which type it is
			if(venueType.equalsIgnoreCase("Hotel")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Hotel));
				
				venueImageView.setImageResource(R.drawable.venue_blue_hotel);
				
				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Cafe")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Cafe));
				
				venueImageView.setImageResource(R.drawable.venue_blue_cafe);
				
				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Restaurant")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Restaurant));

				venueImageView.setImageResource(R.drawable.venue_blue_restaurant);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Bar")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Bar));

				venueImageView.setImageResource(R.drawable.venue_blue_bar);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Store")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Store));

				venueImageView.setImageResource(R.drawable.venue_blue_store);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Street")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Street));

				venueImageView.setImageResource(R.drawable.venue_blue_street);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Other")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Other));

				venueImageView.setImageResource(R.drawable.venue_blue_other);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else if(venueType.equalsIgnoreCase("Home")){
				// Set the name
				venueTextView.setText(context.getString(R.string.Private));

				// The "Home" key shows the Private label and icon, while the fragment still stores
				// "Home" as the chosen venue type.
				venueImageView.setImageResource(R.drawable.venue_blue_private);

				venueTextView.setVisibility(View.VISIBLE);
				venueImageView.setVisibility(View.VISIBLE);
			}else{
				// A venue string outside the eight known ones hides both label and image, but the
				// selection marker below still follows "Selected".
				venueTextView.setVisibility(View.GONE);
				venueImageView.setVisibility(View.GONE);
			}
			
			// Check if this is selected or not
			if(item.get("Selected") != null && (Boolean)item.get("Selected")){
				// Show the selected icon
				retval.findViewById(R.id.addHotspot_venue_selected).setVisibility(View.VISIBLE);
			}else{
				// Hide the selected icon
				retval.findViewById(R.id.addHotspot_venue_selected).setVisibility(View.GONE);
			}
		}
		
		// The same row view is returned on every path, whether or not it was filled in.
		return retval;
	}
}
