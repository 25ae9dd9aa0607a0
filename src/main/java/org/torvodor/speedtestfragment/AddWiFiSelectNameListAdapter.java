package org.torvodor.speedtestfragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The nearby spots of the name page, each shown by its "Name".
 */
public class AddWiFiSelectNameListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    public AddWiFiSelectNameListAdapter(Context context, ArrayList<HashMap<String, Object>> spots) {
        super(context, android.R.layout.simple_list_item_1, spots);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText((String) getItem(position).get("Name"));
        return view;
    }
}
