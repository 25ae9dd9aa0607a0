/*
 * Options dialog for the dashboard graph at a given index: delete it, move it, or cancel. Both
 * changes edit the caller's list in place and then broadcast the whole list locally. Moving goes
 * through a second dialog with a NumberPicker of 1-based positions.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class AnalyticsListOptionsDialog extends Dialog implements View.OnClickListener {

	public Dialog d;
	public Context context;
	private View changePosition;
	private View delete;
	private View cancel;
	/**
	 * Caller's list, changed in place; position is the 0-based index of the graph this dialog acts
	 * on.
	 */
	ArrayList<HashMap<String, Object>> analyticsGraphList;
	int position;

	public AnalyticsListOptionsDialog(Context activity, ArrayList<HashMap<String, Object>> graphList, int position) {
		super(activity);
		this.context = activity;
		this.analyticsGraphList = graphList;
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.analytics_list_options_dialog);

		changePosition = findViewById(R.id.analytics_list_options_change_position);
		changePosition.setOnClickListener(this);

		delete = findViewById(R.id.analytics_list_options_delete);
		delete.setOnClickListener(this);

		cancel = findViewById(R.id.analytics_list_options_cancel);
		cancel.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.analytics_list_options_change_position) {
			// The picker range is the list size, so positions run from 1 to the number of graphs.
			numberPicker(analyticsGraphList.size());

		} else if (viewId == R.id.analytics_list_options_delete) {
			// Removes by index, so position must still be valid for the list.
			analyticsGraphList.remove(position);
			sendBroadcastWithUpdates(analyticsGraphList);
			dismiss();

		} else if (viewId == R.id.analytics_list_options_cancel) {
			dismiss();

		} else {
			dismiss();
		}
	}

	private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> updatedList) {
		Intent intent = new Intent("AnalyticsDashboardUpdate");
		intent.putExtra("AnalyticsDashboardList", updatedList);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void numberPicker(int numberOfActionButtons) {

		Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.number_picker);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView title = myDialog.findViewById(R.id.number_picker_title);
		title.setText("Set Position");

		Button button = myDialog.findViewById(R.id.number_picker_button_cancel);
		button.setText(R.string.Cancel);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		final NumberPicker picker = myDialog.findViewById(R.id.number_picker_picker);
		picker.setMaxValue(numberOfActionButtons);
		// Values are 1-based: the graph at index position starts at position + 1.
		picker.setValue(position + 1);
		picker.setMinValue(1);

		Button button2 = myDialog.findViewById(R.id.number_picker_button_ok);
		button2.setText(R.string.OK);
		button2.setVisibility(View.VISIBLE);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int targetPosition = picker.getValue();
				// Turns the pick into an insertion index: moving up subtracts 1 here, and moving
				// down is adjusted in changeListElementToPosition. With 5 graphs and the item at
				// index 3, picking 2 gives 1 and it lands at index 1; picking 5 puts it at index
				// 4, last.
				if (targetPosition < position + 1) targetPosition -= 1;
				changeListElementToPosition(targetPosition);
				myDialog.dismiss();
				// Closes both the picker and this options dialog.
				dismiss();
			}
		});

		myDialog.show();
	}

	/**
	 * Removes the item first and then reinserts it; later items shift left after the removal, so
	 * targets past the old index are stored one lower. Picking the current position (4 for index
	 * 3) reinserts at index 3 and leaves the order unchanged.
	 */
	private void changeListElementToPosition(int newPosition) {
		HashMap<String, Object> movedItem = analyticsGraphList.get(position);
		analyticsGraphList.remove(position);

		if (newPosition <= position) {
			analyticsGraphList.add(newPosition, movedItem);
		} else {
			analyticsGraphList.add(newPosition - 1, movedItem);
		}
		sendBroadcastWithUpdates(analyticsGraphList);
	}
}
