/*
 * Shows a list of log maps in an AdapterView, one plain TextView per entry, built from the keys
 * SimpleTestDate, Time and Log.
 */
package org.torvodor.customlogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * One row per log entry: "date time : message", as CustomLogs stores them.
 */
public class CustomLogsListAdapter extends BaseAdapter {
    private final Context context;
    private final List<HashMap<String, Object>> logs;

    /** Shows the given list itself, so changes to it show after notifyDataSetChanged. */
    public CustomLogsListAdapter(Context context, List<HashMap<String, Object>> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        HashMap<String, Object> log = logs.get(position);
        // A missing key prints as "null", since Java string concatenation turns null into that
        // text.
        row.setText(log.get("SimpleTestDate") + " " + log.get("Time") + " : " + log.get("Log"));
        return row;
    }
}
