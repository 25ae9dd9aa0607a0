/*
 * Lets the user build one new dashboard graph by picking a network or symbol, a graph type and a
 * data type, each from a SelectionDialog, and redraws a live preview after every pick. Choices
 * build up in the newGraph map, which starts with the period and network given by the caller. Done
 * checks the three choices in that order and blinks the first button still unset. Once all are
 * set, it appends newGraph to the caller's graph list and broadcasts that list locally with
 * StartUpdate set. Delete and any other click only close the dialog, dropping the draft.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.animations.ViewBlinking;
import org.torvodor.general.SelectionDialog;
import org.torvodor.general.SelectionDialogListener;
import org.torvodor.notifications.WarningDialogs;
import org.torvodor.speedspotlibrary.R;

public class AnalyticsAddGraphDialog extends Dialog implements View.OnClickListener{
	Button ssidButton;
	Button graphTypeButton;
	Button dataTypeButton;
	LinearLayout graphPositionLayout;

	/**
	 * Draft graph as key/value pairs (Period, Network, Symbol, GraphType, DataType plus whatever
	 * typeSpecificData adds); Done appends this very map object to the list.
	 */
	HashMap<String, Object> newGraph = new HashMap<>();

	final WarningDialogs warningDialogs = new WarningDialogs();
	ViewBlinking viewBlinking = new ViewBlinking();
	/**
	 * Network passed to the constructor; it labels the network button and gates the
	 * Statistics-only preview branch, and later picks never change it.
	 */
	String network = "";

	private Context context;
	private View done;
	private View delete;
	/**
	 * Caller's list, changed in place on Done; if it is null, Done replaces it with a new
	 * one-element list.
	 */
	ArrayList<HashMap<String, Object>> analyticsGraphList;
	Analytics analytics;
	AnalyticsGraphView analyticsGraphView;

	public AnalyticsAddGraphDialog(Context context, ArrayList<HashMap<String, Object>> analyticsGraphList,
								   String period, String network) {
		super(context);
		this.context = context;
		this.analyticsGraphList = analyticsGraphList;
		this.analytics = new Analytics(context);
		this.analyticsGraphView = new AnalyticsGraphView(context);

		newGraph.put("Period", period);
		newGraph.put("Network", network);
		this.network = network;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.analytics_add_graph);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		ssidButton = findViewById(R.id.analytics_add_SSID);
		ssidButton.setText(network);
		ssidButton.setOnClickListener(this);

		graphTypeButton = findViewById(R.id.analytics_add_graph_type);
		graphTypeButton.setOnClickListener(this);
		
		dataTypeButton = findViewById(R.id.analytics_add_data_type);
		dataTypeButton.setOnClickListener(this);

		done = findViewById(R.id.analytics_add_done);
		done.setOnClickListener(this);
		
		delete = findViewById(R.id.analytics_add_delete);
		delete.setOnClickListener(this);

		graphPositionLayout = findViewById(R.id.analytics_graph_position);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.analytics_add_SSID) {
			// Network button
			ArrayList<HashMap<String, String>> list = new ArrayList<>();

			// Networks become entries keyed "Text" and symbols entries keyed "Symbol", in the
			// order Analytics returns them; the key tells the listener which kind was picked.
			for (String ssid : analytics.getTestedNetworksSortedByTestsLastYear()) {
				HashMap<String, String> networkMap = new HashMap<>();
				networkMap.put("Text", ssid);
				list.add(networkMap);
			}
			for (String symbol : analytics.getTestedNetworksSymbolsSortedByTestsLastYear()) {
				HashMap<String, String> symbolMap = new HashMap<>();
				symbolMap.put("Symbol", symbol);
				list.add(symbolMap);
			}
			SelectionDialog selectionDialog = new SelectionDialog(context, list);
			selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
				@Override
				public void userSelectedAValue(HashMap<String, String> result) {
					// A symbol pick sets Network to null and a network pick removes Symbol, so
					// only one of the two is non-null afterwards.
					String symbol = result.get("Symbol");
					if (symbol != null) {
						ssidButton.setText(symbol);
						newGraph.put("Network", null);
						newGraph.put("Symbol", symbol);
					} else {
						ssidButton.setText(result.get("Text"));
						newGraph.put("Network", result.get("Text"));
						newGraph.remove("Symbol");
					}
					updateGraphView();
				}
				@Override
				public void userCanceled() {}
			});
			selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectionDialog.show();

		} else if (viewId == R.id.analytics_add_graph_type) {
			// Graph type button
			ArrayList<HashMap<String, String>> list = new ArrayList<>();
			for (String type : analytics.possibleGraphTypes()) {
				HashMap<String, String> graphTypeMap = new HashMap<>();
				graphTypeMap.put("Text", type);
				list.add(graphTypeMap);
			}
			SelectionDialog selectionDialog = new SelectionDialog(context, list);
			selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
				@Override
				public void userSelectedAValue(HashMap<String, String> result) {
					graphTypeButton.setText(result.get("Text"));
					newGraph.put("GraphType", result.get("Text"));
					updateGraphView();
				}
				@Override
				public void userCanceled() {}
			});
			selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectionDialog.show();

		} else if (viewId == R.id.analytics_add_data_type) {
			// Data type button
			ArrayList<HashMap<String, String>> list = new ArrayList<>();
			for (String type : analytics.possibleDataTypes()) {
				HashMap<String, String> dataTypeMap = new HashMap<>();
				dataTypeMap.put("Text", type);
				list.add(dataTypeMap);
			}
			SelectionDialog selectionDialog = new SelectionDialog(context, list);
			selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
				@Override
				public void userSelectedAValue(HashMap<String, String> result) {
					dataTypeButton.setText(result.get("Text"));
					newGraph.put("DataType", result.get("Text"));
					updateGraphView();
				}
				@Override
				public void userCanceled() {}
			});
			selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectionDialog.show();

		} else if (viewId == R.id.analytics_add_done) {
			// Only the first missing choice blinks: with neither graph type nor data type chosen,
			// only the graph type button blinks.
			if (newGraph.get("Network") == null && newGraph.get("Symbol") == null) {
				viewBlinking.viewBlinkSize(ssidButton);
			} else if (newGraph.get("GraphType") == null) {
				viewBlinking.viewBlinkSize(graphTypeButton);
			} else if (newGraph.get("DataType") == null) {
				viewBlinking.viewBlinkSize(dataTypeButton);
			} else {
				if (analyticsGraphList == null) {
					analyticsGraphList = new ArrayList<>();
					analyticsGraphList.add(newGraph);
				} else {
					analyticsGraphList.add(newGraph);
				}
				// Unlike the update task's broadcast of the same action, this one carries
				// StartUpdate=true alongside the list.
				sendBroadcastWithUpdates(analyticsGraphList);
				dismiss();
			}

		} else if (viewId == R.id.analytics_add_delete) {
			// Delete discards the draft without touching the list.
			dismiss();

		} else {
			dismiss();
		}
	}
	

	/**
	 * Sends the whole list under the AnalyticsDashboardUpdate action through
	 * LocalBroadcastManager, so only receivers in this process get it.
	 */
	private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> updatedList) {
		Intent intent = new Intent("AnalyticsDashboardUpdate");
		intent.putExtra("AnalyticsDashboardList", updatedList);
		intent.putExtra("StartUpdate", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Rebuilds the preview from scratch after every pick: clears the holder, computes
	 * type-specific data only when enough has been chosen, then renders newGraph.
	 */
	private void updateGraphView() {
		graphPositionLayout.removeAllViews();
		AnalyticsGraphView analyticsGraphView = new AnalyticsGraphView(getContext());
		boolean hasNetwork = false;
		if (newGraph.get("Network") != null || newGraph.get("Symbol") != null) {
			hasNetwork = true;
		}
		// Full data needs a network or symbol, both types and a period; putAll overwrites
		// same-named keys and keeps any others left by earlier picks.
		if (hasNetwork && newGraph.get("GraphType") != null && newGraph.get("DataType") != null && newGraph.get("Period") != null) {
			newGraph.putAll(analyticsGraphView.typeSpecificData(
					(String)newGraph.get("GraphType"), (String)newGraph.get("DataType"),
					(String)newGraph.get("Network"), (String)newGraph.get("Symbol"),
					(String)newGraph.get("Period")));
		} else if (newGraph.get("GraphType") != null && network != null) {
			// Statistics needs no data type: once it is the graph type and the constructor network
			// is non-null, data is computed with a null data type; any other type with a choice
			// missing gets no data and renders from the bare selections.
			if (((String) newGraph.get("GraphType")).equalsIgnoreCase("Statistics")) {
				newGraph.putAll(analyticsGraphView.typeSpecificData((String) newGraph.get("GraphType"), null,
						(String) newGraph.get("Network"), (String) newGraph.get("Symbol"), (String) newGraph.get("Period")));
			}
		}
		// A null convertView makes graphView build a fresh view, which replaces the old preview.
		View newGraphView = analyticsGraphView.graphView(newGraph, null);
		graphPositionLayout.addView(newGraphView);
	}
}
