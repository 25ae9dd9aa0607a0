/*
 * Keeps shared place-search state in one eagerly created instance, with a single current GetPlaces
 * that is replaced for each search.
 */
package org.torvodor.locationservices;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;
import java.util.List;

public class GetPlacesSingleton {

    public static final GetPlacesSingleton INSTANCE = new GetPlacesSingleton();

    public List<HashMap<String, String>> searchPlacesAutocompleteList = null;
    public List<HashMap<String, Object>> currentMarkerTorvoDorDetailsList = null;
    public View searchIndicator = null;
    public AutoCompleteTextView searchFieldPlaces = null;
    GetPlaces getPlaces;


    private GetPlacesSingleton(){}

    public void initializePlacesSearch(Activity activity) {
        getPlaces = new GetPlaces(activity);
    }

    /**
     * initializePlacesSearch must run first, because getPlaces is null until then and cancel would
     * fail. Each call cancels the previous GetPlaces before starting a new one with text.
     */
    public void startPlacesSearch(String text, Activity activity) {
        getPlaces.cancel(true);
        getPlaces = new GetPlaces(activity);
        getPlaces.execute(text);
    }
   
}
