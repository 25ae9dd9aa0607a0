/*
 * Full-screen dialog that lists the stored log entries newest first and refreshes while it is
 * shown. onCreate loads the list through CustomLogs and binds it to a list adapter. Between
 * onStart and onStop a receiver listens for "LogUpdate" and refills that same list object in
 * place. Delete clears the stored logs and closes the dialog; Done just closes it.
 */
package org.torvodor.customlogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class CustomLogsDialog extends Dialog implements View.OnClickListener {

    public Dialog d;
    public Activity activity;
    Button done;
    Button delete;
    ArrayList<HashMap<String, Object>> logs;
    ListView listView;
    CustomLogs customLogs = new CustomLogs();

    public CustomLogsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_log_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        done = findViewById(R.id.logs_buttonDone);
        done.setOnClickListener(this);
        delete = findViewById(R.id.logs_buttonDelete);
        delete.setOnClickListener(this);

        logs = customLogs.getLogs(activity);
        // getLogs returns entries oldest first, so reversing shows the newest at the top.
        Collections.reverse(logs);
        CustomLogsListAdapter adapter = new CustomLogsListAdapter(activity, logs);
        listView = findViewById(R.id.logs_list_view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so updates only arrive while the dialog is
        // visible.
        LocalBroadcastManager.getInstance(activity).registerReceiver(logUpdate, new IntentFilter("LogUpdate"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(logUpdate);
        super.onStop();
    }

    private BroadcastReceiver logUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refills the list object that was handed to the adapter in onCreate, rather than
            // replacing it, and then notifies the adapter.
            logs.removeAll(logs);
            logs.addAll(customLogs.getLogs(activity));
            Collections.reverse(logs);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    };


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.logs_buttonDelete) {
            // clearLog sends no "LogUpdate" broadcast, so dismissing is the only feedback on
            // screen.
            customLogs.clearLog(activity);
            this.dismiss();
        } else if (viewId == R.id.logs_buttonDone) {
            this.dismiss();
        }
    }
}
