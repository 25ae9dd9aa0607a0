package org.torvodor.speedtestfragment;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;

/**
 * Loads the spots of a venue type near a location from the API's spot endpoint (where
 * SaveTestsToServer.addTorvoDor adds them) into the name page's list; the indicator shows meanwhile.
 */
public class AddWiFiSpotItemsForVenue {

    public void getTorvoDorItemsForVenue(final Activity activity, String venueType, Location location, final View spinner,
                                         final ListView listView, final ArrayList<HashMap<String, Object>> list) {
        spinner.setVisibility(View.VISIBLE);
        final String url = String.format(Locale.ENGLISH, "%s/spot?venue=%s&latitude=%f&longitude=%f",
                io.neun.ApiBase.url(activity, activity.getResources().getString(R.string.API_URL)), android.net.Uri.encode(venueType),
                location.getLatitude(), location.getLongitude());
        new Thread(() -> {
            final ArrayList<HashMap<String, Object>> spots = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(new ServerRequests().getRequest(url, 10000));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject spot = array.getJSONObject(i);
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("Name", spot.getString("name"));
                    if (spot.has("id")) item.put("SpotId", spot.getInt("id"));
                    if (spot.has("hotelId")) item.put("HotelID", spot.getInt("hotelId"));
                    spots.add(item);
                }
            } catch (Exception e) {
                // No answer or no list: the page keeps an empty list and the typed name.
            }
            activity.runOnUiThread(() -> {
                list.clear();
                list.addAll(spots);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                spinner.setVisibility(View.GONE);
            });
        }).start();
    }
}
