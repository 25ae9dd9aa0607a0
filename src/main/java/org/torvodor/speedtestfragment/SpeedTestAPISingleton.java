package org.torvodor.speedtestfragment;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotapi.SpeedTestAPI;

/**
 * Holds the speed-test API of the speed test screen, so that a permission result can start the
 * test that was waiting for it.
 */
public class SpeedTestAPISingleton {
    private static final SpeedTestAPISingleton instance = new SpeedTestAPISingleton();

    /** Null while no speed test screen has created its API. */
    public SpeedTestAPI speedTestAPI;

    /** The Wi-Fi hotspot wizard's choices (AddWiFi* pages), kept while the user pages through. */
    public String addWiFiVenueType;
    public String addWiFiVenueName;
    public Integer addWiFiTorvoDorID;
    public Integer addWiFiTorvoDorHotelID;
    public Boolean addWiFiSecurity;
    public Boolean addWiFiCost;
    public String addWiFiPassword;
    /** The name page's list of nearby spots, its list view and its loading indicator. */
    public ArrayList<HashMap<String, Object>> addWiFiNameList;
    public ListView addWiFiNameListView;
    public View addWiFiNameListViewSpinner;

    public static SpeedTestAPISingleton getInstance() {
        return instance;
    }
}
