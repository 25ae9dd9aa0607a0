/*
 * Lists the scheduled speed tests other than the background type and keeps that list, its
 * empty-state view and a background-tests switch in step with saved settings. onCreateView loads
 * the tests through RepeatingSpeedTest, keeps those whose TestType is not "BackgroundSpeedTest",
 * and hands that same list object to RegularSpeedTestListAdapter. A local "RegularSpeedTestUpdate"
 * broadcast, such as the one a row's delete button sends, refills that list in place and refreshes
 * the rows. onStart needs the rootView built by onCreateView. The receiver registered in
 * onCreateView is unregistered in onDestroyView.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.helpandtips.HelpDialogs;
import org.torvodor.speedspotlibrary.R;

public class FragmentBackgroundSpeedTest extends Fragment {

    ListView listview;
    View noAutomaticTestsView;
    ArrayList<HashMap<String, Object>> regularSpeedTestArray;
    View rootView;
    Switch performBackgroundTests;
    /**
     * Set only while a broadcast refresh runs, so the switch listener can tell a programmatic
     * change from a user tap.
     */
    boolean automaticBackgroundUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Captured at view creation so the settings dialog can still open if getActivity() returns
        // null when the text is tapped.
        final Activity activity = getActivity();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_background_speed_test, container, false);
        noAutomaticTestsView = rootView.findViewById(R.id.regular_speedtest_noTests);
        // Tapping the empty-state view does the same as the add button: it opens the dialog for a
        // new test.
        noAutomaticTestsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRegularSpeedTest();
            }
        });

        //Listen for changes to the repeating tests and update the list
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backgroundSpeedTest, new IntentFilter("RegularSpeedTestUpdate"));

        rootView.findViewById(R.id.fragment_backgroundspeedtest_perform_tests_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prefers the current activity and falls back to the captured one; if both are
                // null or finishing, no dialog is shown.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    //Pop up the dialog
                    BackgroundSpeedTestSettingsDialog dialog = new BackgroundSpeedTestSettingsDialog(getActivity());
                    // A transparent window background leaves the dialog layout to draw its own
                    // background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                } else if (activity != null && !activity.isFinishing()) {
                    //Pop up the dialog
                    BackgroundSpeedTestSettingsDialog dialog = new BackgroundSpeedTestSettingsDialog(activity);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });

        //Get a list of background speed tests from shared prefs
        regularSpeedTestArray = getListOfRegularSpeedTests(getActivity());

        //Put the speedtests (objects saved in shared prefs, ArrayList of Hashmaps) in a list
        RegularSpeedTestListAdapter adapter = new RegularSpeedTestListAdapter(getActivity(), regularSpeedTestArray);

        // With at least one test the empty-state view is hidden and the tab help is offered; with
        // none, only the empty-state view shows.
        if (regularSpeedTestArray.size() > 0) {
            if (noAutomaticTestsView != null) {
                noAutomaticTestsView.setVisibility(View.GONE);
            }
            HelpDialogs help = new HelpDialogs();
            help.showTabOnScheduledElementHelp(getActivity());

        } else {
            if (noAutomaticTestsView != null) {
                noAutomaticTestsView.setVisibility(View.VISIBLE);
            }
        }

        listview = rootView.findViewById(R.id.regular_speedtest_listview);
        // The adapter shares regularSpeedTestArray, so later in-place changes to that list appear
        // after notifyDataSetChanged.
        listview.setAdapter(adapter);
        listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        // Rows set their own click listeners in the adapter, so the list itself handles no item
        // clicks.
        listview.setOnItemClickListener(null);

        //Add new background speed test
        Button button = rootView.findViewById(R.id.regular_speedtest_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRegularSpeedTest();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        final BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        performBackgroundTests = rootView.findViewById(R.id.fragment_backgroundspeedtest_perform_tests_switch);
        // The initial state is set before the listener is attached, so showing the saved value
        // does not save it again or reschedule.
        performBackgroundTests.setChecked(backgroundSpeedTestSettings.performBackgroundTests(getActivity()));
        performBackgroundTests.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean onOff) {
                // The new setting is stored before scheduleBSTs runs.
                backgroundSpeedTestSettings.setPerformBackgroundTests(getActivity(), onOff);

                new TorvoDorJobScheduler().scheduleBSTs(getActivity());

                // The settings dialog opens only when the switch is turned on outside a broadcast
                // refresh, so syncing the switch never pops it up.
                if (onOff && getActivity() != null && !getActivity().isFinishing() && !automaticBackgroundUpdate) {
                    //Pop up the dialog
                    BackgroundSpeedTestSettingsDialog dialog = new BackgroundSpeedTestSettingsDialog(getActivity());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, which registers again for the next view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backgroundSpeedTest);
        super.onDestroyView();
    }

    //Refreshes the list when the repeating tests change
    private BroadcastReceiver backgroundSpeedTest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateListOfRegularSpeedTests(context);
        }
    };

    /**
     * Copies only the entries that do not belong to the background type, leaving the loaded list
     * unchanged.
     */
    private ArrayList<HashMap<String, Object>>  getListOfRegularSpeedTests(Context context) {
        //Get a list of background speed tests from shared prefs
        RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
        ArrayList<HashMap<String, Object>> backgroundSpeedTests = repeatingSpeedTest.getListOfRepeatingSpeedTestsInPrefs(context);
        ArrayList<HashMap<String, Object>> regularSpeedTests = new ArrayList<>();

        for (HashMap<String, Object> repeatingSpeedTests : backgroundSpeedTests) {
            // An entry with no TestType is kept; one whose TestType matches "BackgroundSpeedTest"
            // in any letter case is dropped. For example, "backgroundspeedtest" is dropped and
            // "Manual" is kept.
            if (repeatingSpeedTests.get("TestType") == null || !((String) repeatingSpeedTests.get("TestType")).equalsIgnoreCase("BackgroundSpeedTest")) {
                regularSpeedTests.add(repeatingSpeedTests);
            }
        }
        return regularSpeedTests;
    }

    private void updateListOfRegularSpeedTests(Context context) {
        // The flag is set before setChecked below, whose change would call the switch listener; it
        // is cleared only at the end.
        automaticBackgroundUpdate = true;
        /*
         * Update the list of background speed tests.
         */
        regularSpeedTestArray.clear();
        regularSpeedTestArray.addAll(getListOfRegularSpeedTests(context));

        BaseAdapter adapter = (BaseAdapter) listview.getAdapter();

        adapter.notifyDataSetChanged();

        //Sync the switch with the saved setting
        if (performBackgroundTests != null) {
            BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
            // If this changes the switch state, the listener saves the value again and
            // reschedules, but opens no dialog because the flag is set.
            performBackgroundTests.setChecked(backgroundSpeedTestSettings.performBackgroundTests(context));
        }

        //If there are background speed tests, hide the text saying there are no background speed tests
        if (getListOfRegularSpeedTests(context).size() > 0) {
            if (noAutomaticTestsView != null) {
                noAutomaticTestsView.setVisibility(View.GONE);
            }
        } else {
            if (noAutomaticTestsView != null) {
                noAutomaticTestsView.setVisibility(View.VISIBLE);
            }
        }
        automaticBackgroundUpdate = false;
    }

    //Adding a new background speed test
    private void addRegularSpeedTest() {
        //Pop up the dialog
        RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(getActivity(), null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

}
