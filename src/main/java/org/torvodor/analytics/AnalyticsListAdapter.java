/*
 * Array adapter that shows each graph map of the dashboard list by handing it, with the recycled
 * row view, to AnalyticsGraphView.graphView.
 */
package org.torvodor.analytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class AnalyticsListAdapter extends ArrayAdapter<HashMap<String, Object>> {
    HashMap<String, Object> listItem;
    AnalyticsGraphView analyticsGraphView;


    public AnalyticsListAdapter(Context context, ArrayList<HashMap<String, Object>> players) {
        super(context, R.layout.analytics_graph, players);
        analyticsGraphView = new AnalyticsGraphView(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listItem = getItem(position);

        // convertView is passed through so graphView can reuse an existing row.
        return analyticsGraphView.graphView(listItem, convertView);
    }
}
